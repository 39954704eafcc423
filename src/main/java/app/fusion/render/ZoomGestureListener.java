/*
 * Handles one-finger drags for ZoomHelper. While the target is zoomed and no pinch is under way,
 * each scroll shifts the target's translation by the finger's movement. Per-axis edge checks drop
 * movement that would pull a zoomed content edge further inside the visible range. Taps, long
 * presses and flings are left unconsumed.
 */
package app.fusion.render;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.fusion.ui.EditorRectCallback;

/**
 * 对tap、long press、scroll等手势的处理
 */
public class ZoomGestureListener implements GestureDetector.OnGestureListener {

    public final ZoomHelper helper;

    public ZoomGestureListener(ZoomHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        if (helper.target == null) return false;
        // Dragging is off at scale 1 and during a pinch; ZoomScaleListener sets isScaling until
        // onScaleEnd.
        if (helper.isScaling || helper.scale == 1) return false;

        ((EditorRectCallback) helper.callback).mapRectToPreview(helper.zoomRect);
        ((EditorRectCallback) helper.callback).computeVisibleRect(helper.rangeRect);

        // distanceY is the previous position minus the current one, so a negative value means the
        // finger moves down. If the content's top already lies below the range's top (say 40 vs
        // 0), downward drags are dropped.
        if (helper.zoomRect.top > helper.rangeRect.top && distanceY < 0) {
            // 画布顶部脱离可视范围
            distanceY = 0;
        }
        if (helper.zoomRect.left > helper.rangeRect.left && distanceX < 0) {
            // 画布左边脱离可视范围
            distanceX = 0;
        }
        if (helper.zoomRect.right < helper.rangeRect.right && distanceX > 0) {
            // 画布右边脱离可视范围
            distanceX = 0;
        }
        if (helper.zoomRect.bottom < helper.rangeRect.bottom && distanceY > 0) {
            // 画布底部脱离可视范围
            distanceY = 0;
        }

        float tx = helper.target.getTranslationX();
        float ty = helper.target.getTranslationY();
        // 拖动画面
        helper.target.setTranslationX(tx + -distanceX);
        helper.target.setTranslationY(ty + -distanceY);

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }
}
