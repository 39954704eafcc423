/*
 * Parcelable record of one lag stack: its name, share, source path, duration and call tree as a
 * JSON array. The setters return this so calls can be chained. CREATOR, a LagInfoCreator, rebuilds
 * instances through the Parcel constructor.
 */
package com.galravan.radar.memory.leak.view;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 卡顿堆栈信息
 */
public class LagInfo implements Parcelable {
    public String name;
    public double percent;
    public String path;
    public long duration;

    public JSONArray tree;

    public LagInfo() {}

    public LagInfo setPercent(double percent) {
        this.percent = percent;
        return this;
    }

    public LagInfo setName(String name) {
        this.name = name;
        return this;
    }

    public LagInfo setPath(String path) {
        this.path = path;
        return this;
    }

    public LagInfo setTree(JSONArray jsonArray) {
        this.tree = jsonArray;
        return this;
    }


    public double getPercent() {
        return percent;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public JSONArray getTree() {
        return tree;
    }

    public long getDuration() {
        return duration;
    }

    public LagInfo setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor: name, path, tree as JSON text,
        // then duration. tree must be non-null when written.
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(tree.toString());
        dest.writeLong(duration);
    }

    public static final Parcelable.Creator<LagInfo> CREATOR = new LagInfoCreator();

    public LagInfo(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        // The string is read before parsing, so when parsing fails tree stays null but duration is
        // still read from the right position.
        try {
            this.tree = new JSONArray(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.duration = in.readLong();
    }

}
