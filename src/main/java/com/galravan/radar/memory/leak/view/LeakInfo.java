/*
 * Parcelable holder for one leak record as shown on the list and detail screens: page name,
 * formatted path timeline, leak trace lines and formatted time. Its setters return this, so
 * LeakManager.readLeakInfo can build a record in one chain. It travels between activities as an
 * Intent extra.
 */
package com.galravan.radar.memory.leak.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class LeakInfo implements Parcelable {
    public String pageName;
    /**
     * Holds text already built by LeakManager.formatPaths, with one "key: time" line per path
     * entry.
     */
    public String paths;
    public String[] leakTrace;
    /**
     * Already formatted as "yyyy-MM-dd HH:mm:ss" by LeakManager, not a raw timestamp.
     */
    public String time;

    public LeakInfo() {
    }

    public LeakInfo setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public String getPageName() {
        return pageName;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return new StringBuilder("LeakInfo{pageName='").append(pageName).append('\'')
            .append(", paths='").append(paths).append('\'').append(", leakTrace=")
            .append(Arrays.toString(leakTrace)).append(", time='").append(time).append('\'')
            .append('}').toString();
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor below, because a Parcel
     * is read back by position; reordering one side corrupts every field after it.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pageName);
        dest.writeString(this.paths);
        dest.writeStringArray(this.leakTrace);
        dest.writeString(this.time);
    }

    public LeakInfo(Parcel in) {
        this.pageName = in.readString();
        this.paths = in.readString();
        this.leakTrace = in.createStringArray();
        this.time = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to unparcel a LeakInfo, for example when the
     * detail screen reads the "leakinfo" extra.
     */
    public static final Creator<LeakInfo> CREATOR = new LeakInfoCreator();

    public String[] getLeakTrace() {
        return leakTrace;
    }

    public LeakInfo setPaths(String paths) {
        this.paths = paths;
        return this;
    }

    public LeakInfo setTime(String time) {
        this.time = time;
        return this;
    }

    public LeakInfo setLeakTrace(String[] leakTrace) {
        this.leakTrace = leakTrace;
        return this;
    }
}
