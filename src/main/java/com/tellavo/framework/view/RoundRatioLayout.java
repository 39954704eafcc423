/*
 * Rounds the corners of whatever its children draw by clipping the canvas in dispatchDraw, and can
 * force a height-to-width ratio during measure. Each corner radius is stored as an x and y pair in
 * an 8-float array, in the order Path.addRoundRect expects. The radius setters fill these pairs
 * and only redraw, while setRatio needs a new layout because it changes the size. The layout's own
 * background is drawn before dispatchDraw, so it is not clipped.
 */
package com.tellavo.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that clips its children to a rectangle with rounded corners (each corner its own
 * radius, in pixels) and, with a ratio above 0, makes its height width * ratio.
 */
public class RoundRatioLayout extends FrameLayout {

    private float ratio = 0f;
    /**
     * An x and y radius for each corner, clockwise from top-left: 0 and 1 top-left, 2 and 3
     * top-right, 4 and 5 bottom-right, 6 and 7 bottom-left.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundRatioLayout(Context context) {
        this(context, null);
    }

    public RoundRatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Height over width; 0 or less measures as a plain FrameLayout. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setCornerRadius(float radius) {
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
        invalidate();
    }

    public void setlTCornerRadius(float radius) {
        setCorner(0, radius);
    }

    public void setrTCornerRadius(float radius) {
        setCorner(1, radius);
    }

    public void setbRCornerRadius(float radius) {
        setCorner(2, radius);
    }

    public void setbLCornerRadius(float radius) {
        setCorner(3, radius);
    }

    private void setCorner(int corner, float radius) {
        // For example, corner 2 (bottom-right) writes indices 4 and 5. Both radii are equal, so
        // the corner is circular.
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0f) {
            // The width comes straight from the spec, whatever its mode. For example, a width of
            // 400 with ratio 0.75 forces a height of 300.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * ratio);
            // EXACTLY makes the frame and its children take that height, whatever the parent
            // offered.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With every radius at 0, no clipping is done.
        if (!hasCorners()) {
            super.dispatchDraw(canvas);
            return;
        }
        // The path is rebuilt on every draw from the current size, so size and radius changes need
        // no extra bookkeeping.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // The canvas is saved and restored so the clip covers only the children, not what is drawn
        // after them.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    private boolean hasCorners() {
        for (float r : radii) {
            if (r > 0f) {
                return true;
            }
        }
        return false;
    }
}
