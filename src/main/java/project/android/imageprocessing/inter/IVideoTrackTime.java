package project.android.imageprocessing.inter;

/**
 * A filter that follows the play time of the video it renders.
 */
public interface IVideoTrackTime {
    /**
     * @param timeStamp play time of the current frame, in milliseconds
     */
    void setTimeStamp(long timeStamp);
}
