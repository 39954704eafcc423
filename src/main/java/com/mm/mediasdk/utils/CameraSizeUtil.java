/*
 * Opens the camera only long enough to read its supported preview sizes, then picks the closest
 * match by aspect ratio and area.
 */
package com.mm.mediasdk.utils;

import android.content.Context;
import android.hardware.Camera;

import com.core.glcore.config.Size;

import java.util.List;

/**
 * Picks a size the camera can deliver for a wanted video size.
 */
public class CameraSizeUtil {

    /**
     * Of the camera's preview sizes with the given aspect ratio (long side over short side), the
     * one nearest the target in area, as the target is oriented; null when the camera cannot be
     * read or none has the ratio.
     */
    public static Size selectMatchSize(Context context, Size target, int cameraId, float ratio) {
        List<Camera.Size> sizes;
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
            sizes = camera.getParameters().getSupportedPreviewSizes();
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs on both paths, so the camera is released even when getParameters throws after
            // open succeeded.
            if (camera != null) {
                camera.release();
            }
        }
        if (sizes == null || target == null) {
            return null;
        }
        long targetArea = (long) target.getWidth() * target.getHeight();
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float sizeRatio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            // A size is skipped when its long-over-short ratio is more than 0.02 away from ratio;
            // 1280x720 gives 1.7778 and passes for ratio 1.78.
            if (Math.abs(sizeRatio - ratio) > 0.02f) {
                continue;
            }
            long diff = Math.abs((long) size.width * size.height - targetArea);
            // The strict comparison keeps the earliest of sizes that are equally near in area.
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        if (best == null) {
            return null;
        }
        int longSide = Math.max(best.width, best.height);
        int shortSide = Math.min(best.width, best.height);
        // Orients the pick like the target: target 720x1280 with best 1280x720 returns 720x1280,
        // and a square target gets the long side first.
        return target.getWidth() >= target.getHeight() ? new Size(longSide, shortSide) : new Size(shortSide, longSide);
    }
}
