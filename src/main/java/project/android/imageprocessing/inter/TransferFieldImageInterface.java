/*
 * Takes the before and after images of a still-image transition and the frame rate it plays at.
 */
package project.android.imageprocessing.inter;

import android.graphics.Bitmap;

/**
 * A transition filter between two still images.
 */
public interface TransferFieldImageInterface {
    void setTransferFieldImage(Bitmap imageFieldBefore, Bitmap imageFieldAfter);

    void setFrameRate(int frameRate);
}
