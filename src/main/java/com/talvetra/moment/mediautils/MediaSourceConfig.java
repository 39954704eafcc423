/*
 * Keeps named media sources and an ordered list of play ranges that refer to those sources by id,
 * with every access locked on mSync. Ranges stay in the order they were added. release calls
 * release on every source, then empties both collections.
 */
package com.talvetra.moment.mediautils;

import com.galravan.mdlog.MDLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaSourceConfig {

    public Object mSync = new Object();

    /**
     * One play range: a source id, start and end pts, and whether to play it in reverse, which is
     * false by default.
     */
    public class Range {
        public String mId;
        public long mStartPtsUs;
        public long mEndPtsUse;
        public Boolean mReverse;

        public Range(String sourceid, long startPts, long endPts) {
            mId = sourceid;
            mStartPtsUs = startPts;
            mEndPtsUse = endPts;
            mReverse = false;
        }

        public Range(String sourceid, long startPts, long endPts, boolean needReverse) {
            mId = sourceid;
            mStartPtsUs = startPts;
            mEndPtsUse = endPts;
            mReverse = needReverse;
        }
    }

    public List<Range> mSourceActions = new ArrayList<Range>();
    /**
     * Adding an id that already exists replaces the earlier source without releasing it.
     */
    public Map<String, MediaSource> mSourceGroup = new HashMap<String, MediaSource>();

    public void addActions(String sourceid, long startPts, long endPts) {
        synchronized (mSync) {
            mSourceActions.add(new Range(sourceid, startPts, endPts));
        }
    }

    public void addActions(String sourceid, long startPts, long endPts, boolean needReverse) {
        synchronized (mSync) {
            mSourceActions.add(new Range(sourceid, startPts, endPts, needReverse));
        }
    }

    public void clearAllActions() {
        synchronized (mSync) {
            if (mSourceActions != null) {
                mSourceActions.clear();
            }
        }
    }

    public void addSource(String sourceid, MediaSource source) {
        synchronized (mSync) {
            mSourceGroup.put(sourceid, source);
        }
    }

    /**
     * Returns the live list, not a copy, so later addActions and clear calls are visible to the
     * holder.
     */
    public List<Range> getSourceActions() {
        synchronized (mSync) {
            return mSourceActions;
        }
    }

    public Map<String, MediaSource> getSourceGroup() {
        synchronized (mSync) {
            return mSourceGroup;
        }
    }

    /**
     * Sources are released inside the lock, so no action or source can be added while release
     * runs.
     */
    public void release() {
        MDLog.i("EditProcess", "MediaSourceConfig released !!!", null);
        synchronized (mSync) {
            if ((mSourceGroup != null) && (mSourceActions != null)) {
                for (MediaSource src : mSourceGroup.values()) {
                    src.release();
                }

                mSourceGroup.clear();
            }
            if (mSourceActions != null) {
                mSourceActions.clear();
            }
        }
    }
}
