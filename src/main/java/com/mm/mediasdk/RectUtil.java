/*
 * Reads a quadrilateral stored as eight floats: four (x, y) pairs in clockwise order starting at
 * the left-top corner, with x at even and y at odd indices. The bound getters take the min or max
 * over all four points, so they give the axis-aligned box around the shape even when it is
 * rotated. Center, width and height are built from those bounds. Arrays shorter than eight
 * elements throw ArrayIndexOutOfBoundsException.
 */
package com.mm.mediasdk;

public class RectUtil {

    /**
     * 左顶点x坐标
     * @param rectPoints 矩形点集合(顺时针方向包含四对点的x,y值)
     * @return
     */
    public static float getRectLeft(float[] rectPoints){
        // Uses all four x values, not just index 0, so a rotated quad still returns its leftmost
        // x. For example, x values 0, 4, 3 and -1 give -1.
        return Math.min(Math.min(Math.min(rectPoints[0], rectPoints[2]), rectPoints[4]), rectPoints[6]);
    }

    /**
     * 顶点y坐标
     * @param rectPoints
     * @return
     */
    public static float getRectTop(float[] rectPoints){
        return Math.min(Math.min(Math.min(rectPoints[1], rectPoints[3]), rectPoints[5]), rectPoints[7]);
    }

    /**
     * 右顶点x坐标
     * @param rectPoints
     * @return
     */
    public static float getRectRight(float[] rectPoints){
        return Math.max(Math.max(Math.max(rectPoints[0], rectPoints[2]), rectPoints[4]), rectPoints[6]);
    }

    /**
     * 底部y坐标
     * @param rectPoints
     * @return
     */
    public static float getRectBottom(float[] rectPoints){
        return Math.max(Math.max(Math.max(rectPoints[1], rectPoints[3]), rectPoints[5]), rectPoints[7]);
    }

    /**
     * 中间x坐标
     * @param rectPoints
     * @return
     */
    public static float getRectCenterX(float[] rectPoints){
        // Midpoint of the bounds; for example, left -1 and right 4 give 1.5.
        return (getRectLeft(rectPoints) + getRectRight(rectPoints)) / 2f;
    }

    /**
     * 中间y坐标
     * @param rectPoints
     * @return
     */
    public static float getRectCenterY(float[] rectPoints){
        return (getRectTop(rectPoints) + getRectBottom(rectPoints)) / 2f;
    }

    /**
     * 左顶点坐标
     * @param rectPoints
     * @return
     */
    public static float[] getLeftTopPoint(float[] rectPoints){
        // Returns a new two-element array, so changing it does not alter rectPoints.
        float[] point = new float[2];
        point[0] = rectPoints[0];
        point[1] = rectPoints[1];
        return point;
    }

    /**
     * 右顶点坐标
     * @param rectPoints
     * @return
     */
    public static float[] getRightTopPoint(float[] rectPoints){
        float[] point = new float[2];
        point[0] = rectPoints[2];
        point[1] = rectPoints[3];
        return point;
    }

    /**
     * 右底部点坐标
     * @param rectPoints
     * @return
     */
    public static float[] getRightBottomPoint(float[] rectPoints){
        float[] point = new float[2];
        point[0] = rectPoints[4];
        point[1] = rectPoints[5];
        return point;
    }

    /**
     * 左下部点坐标
     * @param rectPoints
     * @return
     */
    public static float[] getLeftBottomPoint(float[] rectPoints){
        float[] point = new float[2];
        point[0] = rectPoints[6];
        point[1] = rectPoints[7];
        return point;
    }

    /**
     * 矩形宽度
     * @param rectPoints
     * @return
     */
    public static float getRectWidth(float[] rectPoints){
        // Width of the bounding box; for example, left -1 and right 4 give 5. For a rotated quad
        // this can exceed the length of its sides.
        return getRectRight(rectPoints) - getRectLeft(rectPoints);
    }

    /**
     * 矩形高度
     * @param rectPoints
     * @return
     */
    public static float getRectHeight(float[] rectPoints){
        return getRectBottom(rectPoints) - getRectTop(rectPoints);
    }
}
