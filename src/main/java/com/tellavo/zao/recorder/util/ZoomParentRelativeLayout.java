/*
 * A RelativeLayout that, while enabled, passes each touch event to the detectors given through
 * init before its normal dispatch, and asks its ZoomHelper to snap back when a gesture ends.
 * Children get the event whether or not it is enabled.
 */
package com.tellavo.zao.recorder.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

public class ZoomParentRelativeLayout extends RelativeLayout {
    public ScaleGestureDetector scaleGestureDetector;
    public GestureDetector gestureDetector;
    public ZoomHelper zoomHelper;
    public boolean enable = true;

    public ZoomParentRelativeLayout(Context context) {
        super(context);
    }

    public ZoomParentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomParentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before the first touch event while enable is true, since dispatchTouchEvent uses
     * these fields without null checks; the ZoomHelper constructor calls it.
     */
    public void init(ZoomHelper zoomHelper, ScaleGestureDetector scaleGestureDetector, GestureDetector gestureDetector) {
        this.zoomHelper = zoomHelper;
        this.scaleGestureDetector = scaleGestureDetector;
        this.gestureDetector = gestureDetector;
    }

    public void enable(boolean enable){
        this.enable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (enable){
            scaleGestureDetector.onTouchEvent(ev);
            gestureDetector.onTouchEvent(ev);
            // Comparing getAction unmasked matches only ACTION_UP and ACTION_CANCEL, so a second
            // finger's pointer-up does not trigger snap-back.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                zoomHelper.handleTouchEnd();
            }
            return super.dispatchTouchEvent(ev);
        }else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
