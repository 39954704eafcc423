/*
 * Draws and moves a crop window over a displayed image. The host passes the image rect in view
 * coordinates through setBounds, which rebuilds the window in resetCropWindow. After that,
 * cropWindowRect changes through one-finger drags (moveWindow), two-finger pinches (scaleWindow)
 * or setCropWindowRect, and each of these keeps it inside bounds. onDraw dims everything outside
 * the window as a rectangle or an oval, then draws the optional thirds guidelines and the border.
 * The listener gets inProgress true on each move step, and false when a gesture ends or the window
 * is reset.
 */
package com.zenmerex.moxie.crop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window drawn over the image: the area outside it is dimmed and it can be dragged
 * within the image bounds. With a fixed aspect ratio the window keeps that ratio.
 */
public class CropOverlayView extends View {

    /**
     * Values for setCropShape. onDraw tests only for CROP_SHAPE_OVAL, so any other value is drawn
     * as a rectangle.
     */
    public static final int CROP_SHAPE_OVAL = 0;
    public static final int CROP_SHAPE_RECTANGLE = 1;

    /** Told when the crop window moves or is reset. */
    public interface CropWindowChangeListener {
        void onCropWindowChanged(boolean inProgress);
    }

    /**
     * The window in view coordinates; when it is empty, onDraw draws nothing. Callers only ever
     * get copies of it, through getCropWindowRect.
     */
    private final RectF cropWindowRect = new RectF();
    /**
     * The image rect that moveWindow and scaleWindow clamp the window into. setBounds resets the
     * window when this changes; setBoundsKeepWindow does not.
     */
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();

    private boolean fixAspectRatio;
    /**
     * Read only when fixAspectRatio is set. setAspectRatio refuses values of zero or less, so both
     * stay above zero and resetCropWindow never divides by zero.
     */
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /**
     * Fraction of the image width and height that resetCropWindow leaves clear on each side. For
     * example, 0.1 on a 1000 px wide image leaves 100 px at the left and 100 px at the right. It
     * takes effect only at the next reset.
     */
    private float initialPaddingRatio;
    private int cropShape = CROP_SHAPE_RECTANGLE;
    private CropImageView.Guidelines guidelines = CropImageView.Guidelines.OFF;
    private boolean multiTouchEnabled;
    /**
     * True while a two-finger pinch is scaling the window; lastSpan holds the finger distance at
     * the last step.
     */
    private boolean resizing;
    private float lastSpan;
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private CropWindowChangeListener listener;
    /**
     * Pointer position at the last drag step; each ACTION_MOVE moves the window by the difference
     * from it.
     */
    private float lastX;
    private float lastY;
    /**
     * True only when the gesture went down inside the window; a drag that starts outside is not
     * taken.
     */
    private boolean dragging;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // The border and guidelines are sized in dp. At density 3 the border is 6 px and the
        // guidelines are 3 px.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Alpha 119 of 255 dims the area outside the window with black at about 47%.
        backgroundPaint.setColor(Color.argb(119, 0, 0, 0));
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(Color.argb(170, 255, 255, 255));
        guidelinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setCropShape(int shape) {
        cropShape = shape;
        invalidate();
    }

    public void setGuidelines(CropImageView.Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** Whether a two-finger pinch resizes the window (about its centre, kept in the image). */
    public void setMultiTouchEnabled(boolean enabled) {
        multiTouchEnabled = enabled;
    }

    /** Border width in pixels; 0 draws no border. */
    public void setBorderLineThickness(float thickness) {
        borderPaint.setStrokeWidth(thickness);
        invalidate();
    }

    /** Sets the window itself (held inside the image bounds), e.g. after the image was zoomed. */
    public void setCropWindowRect(RectF rect) {
        // intersect trims the parts that lie outside bounds, so a rect set after a zoom is cut
        // down to the image.
        cropWindowRect.set(rect);
        cropWindowRect.intersect(bounds);
        invalidate();
    }

    /** Gives new image bounds while keeping the window where it is. */
    public void setBoundsKeepWindow(RectF imageBounds) {
        // Unlike setBounds, this neither resets the window nor notifies the listener.
        bounds.set(imageBounds);
        invalidate();
    }

    public void setCropWindowChangeListener(CropWindowChangeListener listener) {
        this.listener = listener;
    }

    public RectF getCropWindowRect() {
        // Returns a copy, so a caller cannot change the window without going through the setters.
        return new RectF(cropWindowRect);
    }

    /** The displayed image rect, in view coordinates; the window never leaves it. */
    public void setBounds(RectF imageBounds) {
        bounds.set(imageBounds);
        // Every new image rect discards the current window and notifies the listener with false.
        resetCropWindow();
    }

    public RectF getBounds() {
        return new RectF(bounds);
    }

    public void setFixedAspectRatio(boolean fixed) {
        // Only a real change resets the window, so setting the same value again keeps the user's
        // window.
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
        // A free window ignores the ratio, so only a fixed window is rebuilt to the new shape.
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
        // With no image, the window is emptied, and onDraw takes that as nothing to draw.
        if (bounds.isEmpty()) {
            cropWindowRect.setEmpty();
        } else {
            float padX = bounds.width() * initialPaddingRatio;
            float padY = bounds.height() * initialPaddingRatio;
            RectF area = new RectF(bounds.left + padX, bounds.top + padY, bounds.right - padX, bounds.bottom - padY);
            if (!fixAspectRatio) {
                cropWindowRect.set(area);
            } else {
                // Example for a 4:3 ratio. In an 800 x 800 area, width is 800 and height is 600,
                // which fits. In an 800 x 500 area, 600 is too tall, so height becomes 500 and
                // width 500 * 4/3 ≈ 666.7, centred horizontally.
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
        // Reported with false, since a reset is a finished change and not one in progress.
        if (listener != null) {
            listener.onCropWindowChanged(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no window, nothing is dimmed and the whole image shows.
        if (cropWindowRect.isEmpty()) return;
        RectF r = cropWindowRect;
        if (cropShape == CROP_SHAPE_OVAL) {
            // With EVEN_ODD, the oval added inside the full-view rect becomes a hole, so one path
            // dims everything except the oval.
            Path outside = new Path();
            outside.setFillType(Path.FillType.EVEN_ODD);
            outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            outside.addOval(r, Path.Direction.CW);
            canvas.drawPath(outside, backgroundPaint);
        } else {
            // Four bands (above, below, left of and right of the window) cover the view without
            // overlapping, so no area is dimmed twice.
            canvas.drawRect(0, 0, getWidth(), r.top, backgroundPaint);
            canvas.drawRect(0, r.bottom, getWidth(), getHeight(), backgroundPaint);
            canvas.drawRect(0, r.top, r.left, r.bottom, backgroundPaint);
            canvas.drawRect(r.right, r.top, getWidth(), r.bottom, backgroundPaint);
        }
        // ON_TOUCH shows the lines only while a drag or pinch is under way. ACTION_UP and
        // ACTION_CANCEL invalidate, so the lines disappear when the gesture ends.
        if (guidelines == CropImageView.Guidelines.ON
                || (guidelines == CropImageView.Guidelines.ON_TOUCH && (dragging || resizing))) {
            // i = 1 and i = 2 place lines at one third and two thirds of each side. A window with
            // left 100 and width 300 gets vertical lines at x 200 and x 300.
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3;
                float y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, guidelinePaint);
                canvas.drawLine(r.left, y, r.right, y, guidelinePaint);
            }
        }
        // A width of 0 would make Paint draw a hairline, so the border is skipped entirely
        // instead.
        if (borderPaint.getStrokeWidth() > 0) {
            if (cropShape == CROP_SHAPE_OVAL) {
                canvas.drawOval(r, borderPaint);
            } else {
                canvas.drawRect(r, borderPaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false when the touch lands outside the window leaves the rest of that
                // gesture to other views.
                dragging = cropWindowRect.contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return dragging;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when multi-touch is on and exactly two fingers are down.
                // Otherwise the return value keeps whatever claim the drag already has on the
                // gesture.
                if (!multiTouchEnabled || event.getPointerCount() != 2) return dragging;
                resizing = true;
                // The starting distance; each move step then scales by the new distance divided by
                // this one.
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (resizing) {
                    resizing = false;
                    // The finger left on the screen drags on from where it is now.
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(keep);
                    lastY = event.getY(keep);
                    if (listener != null) {
                        listener.onCropWindowChanged(false);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A pinch takes priority over dragging. Once the pinch ends, moves fall through to
                // the drag branch, starting from the position that ACTION_POINTER_UP stored.
                if (resizing && event.getPointerCount() >= 2) {
                    float newSpan = span(event);
                    // A zero starting distance (both fingers on the same spot) would divide by
                    // zero, so that step only records the new span. Example: a span going from 200
                    // to 220 scales the window by 1.1.
                    if (lastSpan > 0) {
                        scaleWindow(newSpan / lastSpan);
                    }
                    lastSpan = newSpan;
                    if (listener != null) {
                        listener.onCropWindowChanged(true);
                    }
                    return true;
                }
                // A move is not consumed unless a drag started inside the window.
                if (!dragging) return false;
                // moveWindow clamps the step, but lastX and lastY still follow the finger. When
                // the window is stopped at an edge, it therefore moves back as soon as the finger
                // reverses.
                moveWindow(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                if (listener != null) {
                    listener.onCropWindowChanged(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end is reported only for a gesture this view took. Both flags are cleared so
                // the next ACTION_DOWN starts fresh.
                if ((dragging || resizing) && listener != null) {
                    listener.onCropWindowChanged(false);
                }
                dragging = false;
                resizing = false;
                invalidate();
                return true;
            default:
                return dragging;
        }
    }

    private static float span(MotionEvent event) {
        // Distance between the first two pointers; both callers check that at least two are down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Scales the window about its centre (so a fixed ratio is kept), no smaller than 48dp on a
     * side and no larger than the image.
     */
    private void scaleWindow(float factor) {
        // Example at density 2: min is 96 px. A 400 x 300 window with factor 1.5 in 500 x 500
        // bounds becomes 600 x 450. fit = min(1, 500/600, 500/450) ≈ 0.833, giving 500 x 375 with
        // the ratio kept.
        float min = 48 * getResources().getDisplayMetrics().density;
        float w = cropWindowRect.width() * factor;
        float h = cropWindowRect.height() * factor;
        float fit = Math.min(1f, Math.min(bounds.width() / w, bounds.height() / h));
        w *= fit;
        h *= fit;
        // A step that would make either side smaller than min is dropped entirely, leaving the
        // window as it was.
        if (w < min || h < min) return;
        // The centre is clamped so the scaled window stays inside bounds, shifting it only as far
        // as needed.
        float cx = Math.max(bounds.left + w / 2, Math.min(bounds.right - w / 2, cropWindowRect.centerX()));
        float cy = Math.max(bounds.top + h / 2, Math.min(bounds.bottom - h / 2, cropWindowRect.centerY()));
        cropWindowRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        invalidate();
    }

    /** Moves the window by dx, dy, held inside the image bounds. */
    public void moveWindow(float dx, float dy) {
        // Each step is cut to the room left on that side. A window 10 px from the left edge, moved
        // by dx -30, moves only -10.
        float x = Math.max(bounds.left - cropWindowRect.left, Math.min(bounds.right - cropWindowRect.right, dx));
        float y = Math.max(bounds.top - cropWindowRect.top, Math.min(bounds.bottom - cropWindowRect.bottom, dy));
        cropWindowRect.offset(x, y);
        invalidate();
    }
}
