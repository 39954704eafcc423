package app.fusion.ui;

import android.view.ScaleGestureDetector;

import androidx.core.view.GestureDetectorCompat;

import com.tellavo.framework.view.RotationGestureDetector;
import com.zenmerex.moxie.fusion.view.PowderRoomFragment;

/**
 * Forwards every touch to the fragment with the gesture, scale and rotation detectors it was built
 * with, so all three see the same event stream.
 */
public final class PowderRoomTouchListener implements android.view.View.OnTouchListener {
    private final PowderRoomFragment fragment;
    private final GestureDetectorCompat gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final RotationGestureDetector rotationDetector;

    public PowderRoomTouchListener(PowderRoomFragment fragment, GestureDetectorCompat gestureDetector, ScaleGestureDetector scaleDetector, RotationGestureDetector rotationDetector) {
        this.fragment = fragment;
        this.gestureDetector = gestureDetector;
        this.scaleDetector = scaleDetector;
        this.rotationDetector = rotationDetector;
    }

    /**
     * Called when a touch event is dispatched to a view. This allows listeners to
     * get a chance to respond before the target view.
     *
     * @param v     The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about
     *              the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public final boolean onTouch(android.view.View v, android.view.MotionEvent event) {
        // Gesture handling lives in the fragment's static method; this listener only carries the
        // references it needs.
        this.fragment.handleEditorTouch(this.gestureDetector, this.scaleDetector, this.rotationDetector, v, event);
        // Always returns true, consuming every event, so the view's own touch handling and click
        // listeners never receive them.
        return true;
    }
}
