/*
 * Retimes decoded video frames according to speed ranges. Each frame position becomes a scaled gap
 * from the last kept frame, which is added to a running adjusted timestamp and pushed as one or
 * more entries onto a queue. processVideoFrame stores the result as a repeat count, and a consumer
 * pulls queued timestamps with getHeadPts. mSync serialises processing against reset and list
 * changes, mTimeStampObj guards the queue, and every path that takes both locks takes mSync first.
 */
package com.talvetra.moment.mediautils;

import com.galravan.mdlog.MDLog;
import com.talvetra.moment.mediautils.cmds.TimeRangeScale;

import java.nio.Buffer;
import java.util.LinkedList;
import java.util.List;

public class SpeedControlProcesser extends ImageProcesser {
    public static final String TAG = "SpeedControl";
    public List<TimeRangeScale> mSpeedControlList;
    public long mLastPts = -1;
    public long mAdjustPts = 0;
    public int mRepeateCnt = 0;
    public static int mMinFrameDuration = 1000000/30;
    public static int mMaxFrameDuration = 1000000/15;

    public LinkedList<SpeedControlProcesser.FrameInfo> mTimeStampQueu
            = new LinkedList<>();
    public Object mTimeStampObj = new Object();
    public Object mSync = new Object();

    class FrameInfo {
        public long pts;
        public int seqNo;

        public FrameInfo(long milsec) {
            pts = milsec;
        }
    }

    private int speedControl(long pts) {
        int repeatCnt = 0;
        boolean isFirst = false;
        long delta = 0;

        // The first frame becomes its own reference, so its delta is 0 and it skips the
        // minimum-duration drop below.
        if (mLastPts < 0) {
            mLastPts = pts;
            isFirst  = true;
        }

        delta = pts - mLastPts;
        if (mSpeedControlList != null && mSpeedControlList.size() != 0) {
            for (int index = 0; mSpeedControlList.size() > 0 &&
                    index < mSpeedControlList.size(); index++) {
                TimeRangeScale timeRangeScale =
                        mSpeedControlList.get(index);

                // Range bounds are multiplied by 1000 before comparing with pts; the first
                // matching range wins, and outside every range the delta stays unscaled.
                if ((pts >= timeRangeScale.getStart() * 1000) &&
                        (pts <= timeRangeScale.getEnd() * 1000)) {
                    float scale = timeRangeScale.getSpeed();

                    delta = (long) (scale * (pts - mLastPts));
                    break;
                }
                timeRangeScale.getEnd();
            }
            if (!isFirst) {
                // Frames closer than the minimum are dropped with -1 and mLastPts is not moved, so
                // the next gap is measured from the last kept frame.
                if (delta < mMinFrameDuration) {
                    return -1;
                }
            }

            // Example: previous pts 0, pts 100000 and speed 2 give delta 200000 and repeatCnt
            // 200000 / 66666 = 3; the loop below then queues mAdjustPts minus 133332, mAdjustPts
            // minus 66666, and mAdjustPts itself.
            repeatCnt = (int) delta / mMaxFrameDuration;
            mAdjustPts += delta;
            mLastPts = pts;

            // one timestamp per repeated frame, spaced by the max frame duration
            int remaining = repeatCnt;
            // With repeatCnt 0 the loop still queues exactly one entry, equal to mAdjustPts.
            do {
                if (remaining > 0) {
                    remaining--;
                }

                synchronized (mTimeStampObj) {
                    FrameInfo frameInfo =
                            new FrameInfo(mAdjustPts - mMaxFrameDuration * remaining);
                    mTimeStampQueu.offer(frameInfo);
                }

                if (remaining <= 0) {
                    break;
                }
            } while(true);

        } else {
            mAdjustPts += delta;
            mLastPts = pts;

            synchronized (mTimeStampObj) {
                FrameInfo frameInfo =
                        new FrameInfo(mAdjustPts);
                mTimeStampQueu.offer(frameInfo);
            }
        }
        return repeatCnt;
    }

    public long getAdjustPts(){
        return mAdjustPts;
    }

    public long getHeadPts() {
        long headPts = -1;

        synchronized (mTimeStampObj) {
            // Removes the head while reading it; -1 means the queue was empty.
            if (mTimeStampQueu.size() > 0) {
                headPts = mTimeStampQueu.pollFirst().pts;
            }
        }

        return headPts;
    }

    public int getRepeateCnt() {
        return mRepeateCnt;
    }


    @Override
    public void processVideoFrame(Buffer buf, int format, long position) {
        synchronized (mSync) {
            mRepeateCnt = speedControl(position);
            return;
        }
    }

    @Override
    public boolean reset() {
        MDLog.i("EditProcess", "SpeedControlProcesser reset!!!", null);
        synchronized (mSync) {
            mLastPts   = -1;
            mAdjustPts = 0;
            synchronized (mTimeStampObj) {
                mTimeStampQueu.clear();
            }
        }
        return true;
    }

    @Override
    public void release(){
        MDLog.i("EditProcess", "SpeedControlProcesser release!!!", null);
    }

    public void setSpeedControlList(List<TimeRangeScale> speedList){
        synchronized (mSync) {
            mLastPts = -1;
            mAdjustPts = 0;
            synchronized (mTimeStampObj) {
                mTimeStampQueu.clear();
            }
            this.mSpeedControlList = speedList;
        }
    }
}
