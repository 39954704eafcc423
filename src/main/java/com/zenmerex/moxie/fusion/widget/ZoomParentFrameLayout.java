/*
 * Lets a frame layout feed its touches to a scale detector and a gesture detector alongside its
 * children. setGestureDetectors must run first, because until then every touch is dropped for both
 * the layout and its children. When touch is enabled, each event goes to both detectors, and an up
 * or cancel tells the helper the gesture has ended. The event then goes to the children, and the
 * result is true if a child or either detector used it.
 */
package com.zenmerex.moxie.fusion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import app.fusion.render.ZoomHelper;

public class ZoomParentFrameLayout extends FrameLayout {
    public boolean touchEnabled = true;
    public boolean configured = false;
    public ZoomHelper touchListener;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    
    public ZoomParentFrameLayout(Context context) {
        super(context);
    }
    
    public ZoomParentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ZoomParentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Disabling skips the detectors and the helper, but children still get events.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!this.configured) {
            return false;
        }
        boolean scaleHandled = false;
        boolean gestureHandled = false;
        if (this.touchEnabled) {
            // Both detectors see every event; neither call is skipped when the other one handles
            // it.
            scaleHandled = this.scaleDetector.onTouchEvent(event);
            gestureHandled = this.gestureDetector.onTouchEvent(event);
            // Either ACTION_UP or ACTION_CANCEL ends the gesture in the helper.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.touchListener.handleTouchEnd();
            }
        }
        if (!super.dispatchTouchEvent(event)) {
            if ((scaleHandled) || (gestureHandled)) {
                return true;
            }
            return false;
        }
        return true;
    }
    
    public void setGestureDetectors(ZoomHelper listener, ScaleGestureDetector scaleDetector, GestureDetector gestureDetector) {
        this.configured = true;
        this.touchListener = listener;
        this.scaleDetector = scaleDetector;
        this.gestureDetector = gestureDetector;
    }
}
