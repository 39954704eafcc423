/*
 * Holds the listener type through which sticker filters report a status code on each change.
 */
package project.android.imageprocessing.inter;

/**
 * Callbacks of sticker filters.
 */
public interface MStickerActions {
    interface onPlayStatusListener {
        /**
         * @param status 0 while a sticker holds the frame, -1 when it lets go
         */
        void onPlayStatusChanged(int status);
    }
}
