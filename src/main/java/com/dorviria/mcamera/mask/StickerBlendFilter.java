/*
 * Declares only the listener through which the sticker blend stage reports its events;
 * StickerAdjustFilter sends its gesture reset through the same interface.
 */
package com.dorviria.mcamera.mask;

/**
 * The sticker blending stage of the mask pipeline; what it reports as its stickers play.
 */
public class StickerBlendFilter {

    /** Sticker events: state changes (0 = triggered), distortion switches, face found, sound, gestures. */
    public interface StickerStateChangeListener {
        void stickerStateChanged(int index, int state);

        void distortionStateChanged(boolean distortion, float enableThinFace, float enableEye, float enableSkin, float enableLighting);

        /**
         * true when a face is found in the frame, false when it is lost.
         */
        void faceDetected(boolean detected);

        void playStateChanged(int playState, boolean hasSound);

        /** The hand gesture a sticker waits for changed (null or empty: none). */
        void stickerGestureTypeChanged(String gestureType, boolean hasSound);
    }
}
