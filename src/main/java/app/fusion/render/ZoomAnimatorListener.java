/*
 * Runs when a zoom animation started by ZoomHelper.animateProperty ends. It refreshes the helper's
 * shared zoomRect, rangeRect and oriZoomRect through the callback and logs all three. Every
 * animator gets its own instance, so this runs once per animated property.
 */
package app.fusion.render;

import android.animation.Animator;

import app.fusion.ui.EditorRectCallback;

import com.tellavo.zao.recorder.RecorderUtil;

public class ZoomAnimatorListener implements Animator.AnimatorListener {

    public final ZoomHelper helper;

    public ZoomAnimatorListener(ZoomHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Skips the refresh if the target has been cleared since the animation began. The callback
        // must also implement EditorRectCallback, or the casts below throw.
        if (helper.target == null) return;

        ((EditorRectCallback) helper.callback).mapRectToPreview(helper.zoomRect);
        ((EditorRectCallback) helper.callback).computeVisibleRect(helper.rangeRect);

        ((EditorRectCallback) helper.callback).applyRect(helper.oriZoomRect);
        RecorderUtil.logInfo("ZoomHelper", "animTrans -- zoomRect:" + helper.zoomRect.toString());
        RecorderUtil.logInfo("ZoomHelper", "animTrans -- rangeRect:" + helper.rangeRect.toString());
        RecorderUtil.logInfo("ZoomHelper", "animTrans -- oriRect:" + helper.oriZoomRect.toString());
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
