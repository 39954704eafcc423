/*
 * Keeps a group effect's play time in seconds beside the millisecond time stamp that the base
 * class handles.
 */
package project.android.imageprocessing.filter.processing.fdk;

import project.android.imageprocessing.filter.BasicGroupEffectFilter;

/**
 * A group effect that keeps the play time in seconds as well (mTimeValue) for its own use.
 */
public class BaseTimeGroupFilter extends BasicGroupEffectFilter {
    public float mTimeValue;

    @Override
    public void setTimeStamp(long timeStamp) {
        super.setTimeStamp(timeStamp);
        // Dividing by 1000.0f keeps the fraction. For example, 1500 gives 1.5, where integer
        // division would give 1.
        mTimeValue = timeStamp / 1000.0f;
    }
}
