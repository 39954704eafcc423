/*
 * Pure size arithmetic for the camera preview, used for focus areas, cropping and view sizing; no
 * state is kept.
 */
package com.core.glcore.util;

import android.graphics.Rect;

import com.core.glcore.config.Size;

/**
 * Size and focus arithmetic of the camera preview.
 */
public class CameraUtil {

    /**
     * True when the new area differs from the old one by more than the threshold in size or in
     * any edge, or when there is no old area yet.
     */
    public static boolean needUpdateFocus(Rect origRect, Rect newRect, int threshold) {
        // With no previous area every new one counts as a change; with no new area nothing
        // changes.
        if (origRect == null) {
            return true;
        }
        if (newRect == null) {
            return false;
        }
        // Example with threshold 10: a width change from 100 to 105 does not count, but a left
        // edge moving by 15 gives true.
        if (Math.abs(newRect.width() - origRect.width()) > threshold
                || Math.abs(newRect.height() - origRect.height()) > threshold) {
            return true;
        }
        return Math.abs(origRect.left - newRect.left) > threshold
                || Math.abs(origRect.right - newRect.right) > threshold
                || Math.abs(origRect.top - newRect.top) > threshold
                || Math.abs(origRect.bottom - newRect.bottom) > threshold;
    }

    /**
     * The part of the camera frame (upright by the rotation) that has the aspect ratio of the
     * visual size: the frame cropped on its longer side. Even sides, as the encoder needs.
     */
    public static Size reScaleSize(Size previewSize, Size visualSize, int rotation) {
        // Example: a 1280x720 preview at rotation 90 is upright 720x1280; a 720x720 visual size
        // gives ratio 1, and 0.5625 < 1, so height becomes 720, giving 720x720.
        Size upright = upright(previewSize, rotation);
        int width = upright.getWidth();
        int height = upright.getHeight();
        // A zero or negative visual size would make the ratio meaningless, so the whole upright
        // frame is returned instead.
        if (visualSize.getWidth() <= 0 || visualSize.getHeight() <= 0) {
            return new Size(even(width), even(height));
        }
        float ratio = (float) visualSize.getWidth() / visualSize.getHeight();
        if ((float) width / height > ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        return new Size(even(width), even(height));
    }

    /**
     * Keeps the whole frame inside the show size (fit).
     */
    public static Size rescalAspectRatio(Size previewSize, int rotation, Size showSize) {
        return rescalAspectRatio(previewSize, rotation, showSize, false);
    }

    /**
     * The window for the camera frame (upright by the rotation) in the show size, keeping the
     * frame's aspect ratio: inside the show size, or covering it when cover is true. Even sides.
     */
    public static Size rescalAspectRatio(Size previewSize, int rotation, Size showSize, boolean cover) {
        Size upright = upright(previewSize, rotation);
        // A zero-sized preview would divide by zero below, so the show size is returned evened.
        if (upright.getWidth() <= 0 || upright.getHeight() <= 0) {
            return new Size(even(showSize.getWidth()), even(showSize.getHeight()));
        }
        float scaleW = (float) showSize.getWidth() / upright.getWidth();
        float scaleH = (float) showSize.getHeight() / upright.getHeight();
        // Example: upright 720x1280 into 1080x1080 gives scaleW 1.5 and scaleH 0.84375; fit uses
        // the smaller, giving round(607.5)=608 by 1080, while cover uses 1.5, giving 1080x1920.
        float scale = cover ? Math.max(scaleW, scaleH) : Math.min(scaleW, scaleH);
        return new Size(even(Math.round(upright.getWidth() * scale)), even(Math.round(upright.getHeight() * scale)));
    }

    private static Size upright(Size size, int rotation) {
        // Rotations of 90 and 270 swap the sides; 0 and 180 keep them.
        if (rotation % 180 != 0) {
            return new Size(size.getHeight(), size.getWidth());
        }
        return new Size(size.getWidth(), size.getHeight());
    }

    private static int even(int value) {
        // Clears the lowest bit, rounding down to even: 721 becomes 720.
        return value & ~1;
    }
}
