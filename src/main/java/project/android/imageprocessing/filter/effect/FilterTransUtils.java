/*
 * Computes quadratic easing curves that move from begin to end over duration. transferRange is
 * fixed at construction from begin and end, so setDuration changes only the time scale.
 */
package project.android.imageprocessing.filter.effect;

public class FilterTransUtils {
    public float begin = 0.0f;
    public float end = 0.0f;
    public float duration = 0.0f;
    public float transferRange = 0.0f;

    public FilterTransUtils(float begin, float end, float duration) {
        this.begin = begin;
        this.end = end;
        this.duration = duration;
        transferRange = this.end - this.begin;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    //QuadEaseIn
    public float evaluateAtTimeIn(float time) {
        // Ease-in; with begin 0, end 10 and duration 2, time 1 gives 10*0.25 = 2.5.
        float timeTransfer = time / this.duration;
        return transferRange * timeTransfer * timeTransfer + this.begin;
    }

    //QuadEaseInOut
    public float evaluateAtTimeInOut(float time) {
        // Time is scaled against half the duration: the first half accelerates and the second half
        // decelerates.
        float timeTransfer = time / (this.duration / 2);
        if(timeTransfer < 1.0) {
            return transferRange / 2 * timeTransfer * timeTransfer + this.begin;
        }
        else {
            timeTransfer -= 1.0f;
            // With begin 0, end 10, duration 2 and time 1: timeTransfer becomes 0, so the result
            // is -5*(0-1) = 5, the midpoint.
            return -transferRange / 2 * (timeTransfer * (timeTransfer - 2) - 1) + this.begin;
        }
    }

}
