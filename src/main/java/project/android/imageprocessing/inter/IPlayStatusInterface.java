/*
 * Sets the listener a filter calls when its stickers' play status changes.
 */
package project.android.imageprocessing.inter;

/**
 * A filter that reports the play status of its stickers.
 */
public interface IPlayStatusInterface {
    void setPlayStatusChangeListener(MStickerActions.onPlayStatusListener listener);
}
