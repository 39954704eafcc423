/*
 * Draws the focus ring and an exposure marker, and turns vertical slides fed in by the parent
 * screen into a level between 0 and 1. showFocusView and every touch passed to feedEvent restart a
 * single hide timer, so the view disappears HIDE_DELAY_MS after the last interaction. The level
 * survives between showings, and only slides change it.
 */
package com.tellavo.zao.recorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The focus ring of the camera screen: shown where the user tapped, with a marker beside it that
 * a vertical slide moves to set the exposure level (0 at the top, 1 at the bottom). It hides
 * itself a while after the last touch.
 */
public class FocusView extends View {

    public interface OnSlideListener {
        void onSlide(float level);
    }

    private static final long HIDE_DELAY_MS = 2000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float ringRadius;
    private final float markerRadius;
    private final Point center = new Point();
    private float level = 0.5f;
    private float lastY;
    private OnSlideListener onSlideListener;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
        }
    };

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // A 36 dp ring and a 6 dp marker dot.
        ringRadius = 36 * density;
        markerRadius = 6 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(Color.YELLOW);
        // Hidden until showFocusView places the ring.
        setVisibility(INVISIBLE);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        onSlideListener = listener;
    }

    /**
     * Shows the ring centred on the point, in this view's coordinates.
     */
    public void showFocusView(Point point) {
        // Copies the coordinates, so the caller may reuse its Point.
        center.set(point.x, point.y);
        setVisibility(VISIBLE);
        invalidate();
        scheduleHide();
    }

    /**
     * A touch on the shown ring: a vertical slide over the view's height moves the level by 1.
     */
    public void feedEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                scheduleHide();
                break;
            case MotionEvent.ACTION_MOVE:
                int height = getHeight();
                if (height > 0) {
                    // The slide is measured against the view's height: on a 1000-pixel view,
                    // dragging down 250 pixels from 0.5 gives 0.75. Past 0 or 1 the value clamps
                    // and no longer changes, so the listener hears nothing more.
                    float newLevel = Math.max(0f, Math.min(1f, level + (event.getY() - lastY) / height));
                    // lastY follows the finger even while the level is clamped, so reversing
                    // direction moves the level at once.
                    lastY = event.getY();
                    if (newLevel != level) {
                        level = newLevel;
                        invalidate();
                        if (onSlideListener != null) {
                            onSlideListener.onSlide(level);
                        }
                    }
                }
                scheduleHide();
                break;
            default:
                break;
        }
    }

    private void scheduleHide() {
        // Removing first leaves at most one pending hide, so each touch restarts the full delay.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending hide so it does not run after the view has left the window.
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(center.x, center.y, ringRadius, ringPaint);
        // The marker sits on a vertical line three marker radii beyond the ring. At density 3 that
        // is 108 + 54 = 162 pixels right of the centre.
        float markerX = center.x + ringRadius + markerRadius * 3;
        // Level 0 puts the marker at the ring's top and 1 at its bottom: with a 108-pixel radius,
        // level 0.75 gives centre.y + 54.
        float markerY = center.y - ringRadius + 2 * ringRadius * level;
        canvas.drawLine(markerX, center.y - ringRadius, markerX, center.y + ringRadius, ringPaint);
        canvas.drawCircle(markerX, markerY, markerRadius, markerPaint);
    }
}
