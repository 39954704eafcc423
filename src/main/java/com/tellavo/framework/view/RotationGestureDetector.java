/*
 * Follows the angle of the line between the first two pointers. A second pointer going down starts
 * a gesture and asks onRotateBegin whether to take it. Each move during the gesture stores the
 * step since lastAngle in rotationChanged and the midpoint in focusX and focusY, then calls
 * onRotate. Any up or cancel ends the gesture with onRotateEnd. The listener reads the values
 * through the getters during these calls.
 */
package com.tellavo.framework.view;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

/**
 * Detects two-finger rotation, like ScaleGestureDetector does for pinch: feed it every touch
 * event; while two pointers are down, onRotate reports the angle turned since the last event
 * (degrees, clockwise positive) and the focus point between the fingers.
 */
public class RotationGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotateBegin(RotationGestureDetector detector);

        boolean onRotate(RotationGestureDetector detector);

        void onRotateEnd(RotationGestureDetector detector);
    }

    /**
     * Accepts every gesture. Because onRotate returns false, lastAngle stays at its starting
     * value, so each call reports the total turn since the start.
     */
    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotateBegin(RotationGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onRotate(RotationGestureDetector detector) {
            return false;
        }

        @Override
        public void onRotateEnd(RotationGestureDetector detector) {
        }
    }

    private final OnRotateGestureListener listener;
    private boolean inProgress;
    private float lastAngle;
    /**
     * The step in degrees for the current onRotate call. It is 0 right after a gesture begins.
     */
    private float rotationChanged;
    private float focusX;
    private float focusY;

    public RotationGestureDetector(Context context, OnRotateGestureListener listener) {
        this(context, listener, null);
    }

    /** The handler is taken for the same form as ScaleGestureDetector; rotation posts nothing. */
    public RotationGestureDetector(Context context, OnRotateGestureListener listener, Handler handler) {
        this.listener = listener;
    }

    public float getRotationChanged() {
        return rotationChanged;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the pointer that brings the count to two starts a gesture. A third pointer
                // going down does not restart it.
                if (event.getPointerCount() == 2) {
                    lastAngle = angleOf(event);
                    updateFocus(event);
                    rotationChanged = 0f;
                    // If the listener returns false, moves are ignored until the next two-pointer
                    // start.
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses pointer indices 0 and 1, so with three fingers down the first two in index
                // order set the angle.
                if (inProgress && event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    float delta = angle - lastAngle;
                    // Keeps the step within -180..180 when the angle wraps around.
                    if (delta > 180f) {
                        delta -= 360f;
                    } else if (delta < -180f) {
                        // For example, moving from 170 to -175 degrees gives a raw step of -345,
                        // which becomes +15, a small clockwise turn.
                        delta += 360f;
                    }
                    rotationChanged = delta;
                    updateFocus(event);
                    if (listener.onRotate(this)) {
                        // lastAngle moves only when the listener consumed the step. Otherwise the
                        // next step is measured from the old angle and includes this one.
                        lastAngle = angle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any pointer lifting ends the gesture, even going from three fingers to two.
                // Starting again needs a new second pointer to go down.
                if (inProgress) {
                    inProgress = false;
                    listener.onRotateEnd(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static float angleOf(MotionEvent event) {
        // The vector runs from pointer 0 to pointer 1, and atan2 gives an angle from -180 to 180
        // degrees. Screen y grows downward, so a larger angle means a clockwise turn.
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    private void updateFocus(MotionEvent event) {
        // The midpoint of the two pointers, in the event's coordinates.
        focusX = (event.getX(0) + event.getX(1)) / 2f;
        focusY = (event.getY(0) + event.getY(1)) / 2f;
    }
}
