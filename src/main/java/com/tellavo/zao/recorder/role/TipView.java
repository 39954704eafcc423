/*
 * Draws a stadium-shaped face frame over the preview and keeps its centre and size for callers to
 * read. The frame goes back to its default whenever the view is resized or its status is cleared,
 * and clearing also tells the TipViewListener.
 */
package com.tellavo.zao.recorder.role;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The face frame over the role camera preview: a rounded outline centred on mPoint, mWidth by
 * mHeight. The take-photo screen sends its point and size along with the photo as the face data.
 */
public class TipView extends View {

    /** What the frame reports to the screen; clearing the frame reports onStatusClear. */
    public interface TipViewListener {
        void onStatusPrepare();

        void onStatusOK();

        void onStatusTip(String analytics);

        void onStatusClear();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private TipViewListener tipViewListener;
    private Point mPoint = new Point();
    private int mWidth;
    private int mHeight;

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels wide.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        paint.setColor(Color.WHITE);
    }

    public void setTipViewListener(TipViewListener listener) {
        tipViewListener = listener;
    }

    /**
     * Back to the default frame: centred, half the view's width, 4:3 upright.
     */
    public void initPointAndWidth() {
        // Example: a 1080 by 1920 view gives centre (540, 960), width 540 and height 540 * 4 / 3 =
        // 720. Multiplying before dividing keeps the integer rounding to a single step.
        mPoint = new Point(getWidth() / 2, getHeight() / 2);
        mWidth = getWidth() / 2;
        mHeight = mWidth * 4 / 3;
    }

    /**
     * Drops the frame's state: the default frame again, and the screen hears the tip is cleared.
     */
    public void clearStatus() {
        initPointAndWidth();
        // postInvalidate queues the redraw on the UI thread, so the reset frame is shown even when
        // this is called from another thread.
        postInvalidate();
        if (tipViewListener != null) {
            tipViewListener.onStatusClear();
        }
    }

    public Point getmPoint() {
        return mPoint;
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getWidth is 0 until layout, so the default frame can only be computed here. Before that,
        // mWidth stays 0 and onDraw draws nothing.
        initPointAndWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        frame.set(mPoint.x - mWidth / 2f, mPoint.y - mHeight / 2f, mPoint.x + mWidth / 2f, mPoint.y + mHeight / 2f);
        // A corner radius of half the width turns the short ends into semicircles: for 540 by 720
        // that is two 270-pixel arcs joined by 180-pixel straight sides.
        float radius = mWidth / 2f;
        canvas.drawRoundRect(frame, radius, radius, paint);
    }
}
