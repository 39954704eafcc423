package com.zenmerex.moxie.crop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window drawn over the image: the area outside it is dimmed and it can be dragged
 * within the image bounds. With a fixed aspect ratio the window keeps that ratio.
 */
public class CropOverlayView extends View {

    /** Told when the crop window moves or is reset. */
    public interface CropWindowChangeListener {
        void onCropWindowChanged(boolean inProgress);
    }

    private final RectF cropWindowRect = new RectF();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();

    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private float initialPaddingRatio;

    private CropWindowChangeListener listener;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        backgroundPaint.setColor(Color.argb(119, 0, 0, 0));
    }

    public void setCropWindowChangeListener(CropWindowChangeListener listener) {
        this.listener = listener;
    }

    public RectF getCropWindowRect() {
        return new RectF(cropWindowRect);
    }

    /** The displayed image rect, in view coordinates; the window never leaves it. */
    public void setBounds(RectF imageBounds) {
        bounds.set(imageBounds);
        resetCropWindow();
    }

    public RectF getBounds() {
        return new RectF(bounds);
    }

    public void setFixedAspectRatio(boolean fixed) {
        if (fixAspectRatio != fixed) {
            fixAspectRatio = fixed;
            resetCropWindow();
        }
    }

    public boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    /** Sides of zero or less are refused, as no window has that shape. */
    public void setAspectRatio(int x, int y) {
        if (x <= 0 || y <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        aspectRatioX = x;
        aspectRatioY = y;
        if (fixAspectRatio) {
            resetCropWindow();
        }
    }

    public void setInitialPaddingRatio(float ratio) {
        initialPaddingRatio = ratio;
    }

    /**
     * Free windows cover the whole image (less the padding); fixed ones are the largest window of
     * the ratio that fits, centred in the image.
     */
    public void resetCropWindow() {
        if (bounds.isEmpty()) {
            cropWindowRect.setEmpty();
        } else {
            float padX = bounds.width() * initialPaddingRatio;
            float padY = bounds.height() * initialPaddingRatio;
            RectF area = new RectF(bounds.left + padX, bounds.top + padY, bounds.right - padX, bounds.bottom - padY);
            if (!fixAspectRatio) {
                cropWindowRect.set(area);
            } else {
                float ratio = (float) aspectRatioX / aspectRatioY;
                float width = area.width();
                float height = width / ratio;
                if (height > area.height()) {
                    height = area.height();
                    width = height * ratio;
                }
                float left = area.centerX() - width / 2;
                float top = area.centerY() - height / 2;
                cropWindowRect.set(left, top, left + width, top + height);
            }
        }
        invalidate();
        if (listener != null) {
            listener.onCropWindowChanged(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropWindowRect.isEmpty()) return;
        RectF r = cropWindowRect;
        canvas.drawRect(0, 0, getWidth(), r.top, backgroundPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), backgroundPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, backgroundPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, backgroundPaint);
        canvas.drawRect(r, borderPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = cropWindowRect.contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                moveWindow(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                if (listener != null) {
                    listener.onCropWindowChanged(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && listener != null) {
                    listener.onCropWindowChanged(false);
                }
                dragging = false;
                return true;
            default:
                return dragging;
        }
    }

    /** Moves the window by dx, dy, held inside the image bounds. */
    public void moveWindow(float dx, float dy) {
        float x = Math.max(bounds.left - cropWindowRect.left, Math.min(bounds.right - cropWindowRect.right, dx));
        float y = Math.max(bounds.top - cropWindowRect.top, Math.min(bounds.bottom - cropWindowRect.bottom, dy));
        cropWindowRect.offset(x, y);
        invalidate();
    }
}
