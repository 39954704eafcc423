/*
 * Turns pinch gestures into live scale and translation of ZoomHelper's target, capped at 3x. When
 * the pinch ends it hands off to handleTouchEnd, which settles the result by animation.
 */
package app.fusion.render;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

/**
 * 对手势双指缩放的处理
 */
public class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public final ZoomHelper helper;

    public ZoomScaleListener(ZoomHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return super.onScaleBegin(detector);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (helper.target == null) return false;

        helper.isScaling = true;

        float newScale = helper.scale * detector.getScaleFactor();
        // 最大缩放倍数
        if (newScale > 3.0f) {
            // A refused step leaves scale and the view untouched, and returning false makes
            // ScaleGestureDetector keep measuring from the last accepted span. Example: scale 2
            // times factor 1.6 gives 3.2, which is dropped.
            return false;
        }
        helper.scale = newScale;

        //缩放偏移量
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();

        // scaleMatrix is the target's current matrix with this step's factor applied about the
        // pinch focus.
        Matrix targetMatrix = helper.target.getMatrix();
        helper.scaleMatrix.set(targetMatrix);
        helper.scaleMatrix.postScale(
                detector.getScaleFactor(),
                detector.getScaleFactor(),
                focusX,
                focusY);

        // 判断缩放后的rect是否在可视范围
        helper.pivotMatrix.reset();
        helper.pivotMatrix.postScale(newScale, newScale,
                helper.container.getPivotX(),
                helper.container.getPivotY());
        helper.viewRectF.set(0, 0, helper.container.getWidth(), helper.container.getHeight());
        helper.pivotMatrix.mapRect(helper.viewRectF);

        helper.target.getHitRect(helper.hitRect);
        helper.hitRectF.set(helper.hitRect);
        helper.scaleMatrix.mapRect(helper.hitRectF);

        helper.scaleMatrix.getValues(helper.scaleValues);
        helper.pivotMatrix.getValues(helper.pivotValues);
        // tx is the translation of that focus zoom minus the translation of a plain newScale zoom
        // about the container's pivot. Example: identity matrix, factor 2, focus x 100, pivot x
        // 500 gives -100 - (-500) = 400.
        float tx = helper.scaleValues[Matrix.MTRANS_X] - helper.pivotValues[Matrix.MTRANS_X];
        float ty = helper.scaleValues[Matrix.MTRANS_Y] - helper.pivotValues[Matrix.MTRANS_Y];

        //step1. 缩放画面
        helper.target.setScaleX(newScale);
        helper.target.setScaleY(newScale);

        //step2. 平移画面
        helper.target.setTranslationX(tx);
        helper.target.setTranslationY(ty);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        // Settling runs before isScaling clears, so drags stay blocked until the settle animations
        // have started.
        helper.handleTouchEnd();
        helper.isScaling = false;
    }
}
