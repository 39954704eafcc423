/*
 * Holds two public mutable fields with no checks, so a start after the end is kept as given.
 */
package project.android.imageprocessing;

/**
 * A time range, in milliseconds with both ends inclusive, in which an effect applies.
 */
public class EffectTimeBean {
    public long mStartTime;
    public long mEndTime;

    public EffectTimeBean(long startTime, long endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }
}
