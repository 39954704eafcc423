/*
 * Static 2D helpers for Android PointF values: Euclidean distance, in-place rotation about the
 * origin, and midpoint.
 */
package com.dorviria.mcamera.util;

import android.graphics.PointF;

public class PointHelper {

    public static double getmDistancePoint(PointF oldPointF, PointF pointF) {

        float x = oldPointF.x - pointF.x;
        float y = oldPointF.y - pointF.y;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Rotates by degrees about the origin and overwrites the point passed in; (1, 0) turned by 90
     * becomes about (0, 1).
     */
    public static void rotatePoint(PointF rotatePointF, float rotate) {

        double rotateRad = (float) (rotate * (Math.PI / 180));
        double cosa = Math.cos(rotateRad);
        double sina = Math.sin(rotateRad);
        PointF out = new PointF();
        out.x = (float) (cosa * rotatePointF.x - sina * rotatePointF.y);
        out.y = (float) (sina * rotatePointF.x + cosa * rotatePointF.y);
        rotatePointF.x = out.x;
        rotatePointF.y = out.y;
    }

    public static PointF getCenterPoint(PointF pointF1, PointF pointF2) {

        // Midpoint of the two points; (0, 0) and (4, 2) give (2, 1).
        float pointX1 = (pointF2.x - pointF1.x) / 2 + pointF1.x;
        float pointY2 = (pointF2.y - pointF1.y) / 2 + pointF1.y;

        return new PointF(pointX1, pointY2);
    }
}
