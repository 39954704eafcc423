/*
 * Lays out stickers as children placed by translation, and makes the topmost one under a touch the
 * sticker being edited. While a sticker is edited, drags past the touch slop move it, a tap
 * without movement reports a click, and a touch on its delete mark removes it. dispatchDraw
 * outlines the edited sticker and draws the mark above all children. The StickerEditListener hears
 * every touch-down and each change of the edited sticker.
 */
package com.tellavo.zao.recorder.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the stickers over the picture. A touch on a sticker starts editing it: it can be dragged
 * (its centre stays inside showRect, when one is set), a tap reports a click, and the delete mark
 * at the top left corner of the sticker being edited removes it.
 */
public class StickerContainerView extends FrameLayout {

    public interface StickerEditListener {
        void beginEdit();

        void endEdit();

        void onStickerClick(StickerView view);

        void onDeleteSticker(StickerView stickerView);

        void onTouch();

        void editingStickerView(StickerView stickerView);
    }

    private StickerEditListener stickerEditListener;
    // visible area, in screen coordinates
    private Rect showRect;
    private StickerView editingSticker;
    /**
     * How far a finger must travel before a touch counts as a drag rather than a tap.
     */
    private final int touchSlop;
    /**
     * 12 dp, used both as the hit radius of the delete mark and as the radius of the circle drawn
     * for it.
     */
    private final float deleteRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;

    public StickerContainerView(Context context) {
        this(context, null);
    }

    public StickerContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        deleteRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        deletePaint.setColor(Color.WHITE);
        deletePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public StickerEditListener getStickerEditListener() {
        return stickerEditListener;
    }

    public void setStickerEditListener(StickerEditListener stickerEditListener) {
        this.stickerEditListener = stickerEditListener;
    }

    public Rect getShowRect() {
        return showRect;
    }

    public void setShowRect(Rect showRect) {
        this.showRect = showRect;
    }

    public void addStickerView(StickerView stickerView) {
        // A view can have only one parent and addView throws otherwise, so the sticker is first
        // detached from another StickerContainerView.
        if (stickerView.getParent() instanceof StickerContainerView) {
            ((StickerContainerView) stickerView.getParent()).removeView(stickerView);
        }
        // Without layout params the sticker fills the container.
        if (stickerView.getLayoutParams() == null) {
            addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            addView(stickerView);
        }
    }

    /**
     * Adds a text sticker of the bitmap's size with its top left corner at (x, y).
     */
    public StickerView addSticker(Bitmap bitmap, String text, int chosenTextColorIndex, int x, int y) {
        StickerView stickerView = new StickerView(getContext());
        stickerView.setImageBitmap(bitmap);
        stickerView.setTextAndColorIndex(text, chosenTextColorIndex);
        stickerView.setTranslationX(x);
        stickerView.setTranslationY(y);
        // Sized to the bitmap and left at the container's top left, so the translation alone
        // places it: x 100 puts its left edge 100 pixels in.
        addView(stickerView, new LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        return stickerView;
    }

    public void removeAllStickerView() {
        // Cleared first so nothing stays edited; unlike endEditIndeed, this does not call endEdit.
        editingSticker = null;
        removeAllViews();
    }

    /**
     * Ends editing of the current sticker, if any.
     */
    public void endEditIndeed() {
        // Returning early means endEdit fires once per editing session, not on every touch of
        // empty space.
        if (editingSticker == null) {
            return;
        }
        editingSticker = null;
        invalidate();
        if (stickerEditListener != null) {
            stickerEditListener.endEdit();
        }
    }

    private RectF boundsOf(View view) {
        // Layout position plus translation, in this container's coordinates; scale and rotation
        // are not taken into account.
        float left = view.getLeft() + view.getTranslationX();
        float top = view.getTop() + view.getTranslationY();
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    private StickerView findStickerAt(float x, float y) {
        // the last child is drawn on top, so it is hit first
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Invisible or gone stickers cannot be picked.
            if (child instanceof StickerView && child.getVisibility() == VISIBLE && boundsOf(child).contains(x, y)) {
                return (StickerView) child;
            }
        }
        return null;
    }

    private boolean onDeleteMark(float x, float y) {
        if (editingSticker == null) {
            return false;
        }
        RectF bounds = boundsOf(editingSticker);
        float dx = x - bounds.left;
        float dy = y - bounds.top;
        // A circle round the top-left corner. At density 3 the radius is 36 pixels, so a touch 20
        // pixels right and 20 down gives 800 <= 1296 and hits.
        return dx * dx + dy * dy <= deleteRadius * deleteRadius;
    }

    private void moveEditingSticker(float dx, float dy) {
        StickerView sticker = editingSticker;
        float translationX = sticker.getTranslationX() + dx;
        float translationY = sticker.getTranslationY() + dy;
        if (showRect != null) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            // Converts the proposed centre into screen coordinates, which are the ones showRect
            // uses.
            float centerX = sticker.getLeft() + translationX + sticker.getWidth() / 2f + location[0];
            float centerY = sticker.getTop() + translationY + sticker.getHeight() / 2f + location[1];
            // Each axis is checked on its own, so a drag along an edge still slides along it.
            // Example: showRect spans x 0..1080, the container sits at screen x 0, and a 200-pixel
            // sticker has left 0. Translation 960 puts the centre at 1060 and passes. Translation
            // 1000 would put it at 1100, so the horizontal step is dropped while the vertical one
            // still applies.
            if (centerX < showRect.left || centerX > showRect.right) {
                translationX = sticker.getTranslationX();
            }
            if (centerY < showRect.top || centerY > showRect.bottom) {
                translationY = sticker.getTranslationY();
            }
        }
        sticker.setTranslationX(translationX);
        sticker.setTranslationY(translationY);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (stickerEditListener != null) {
                    stickerEditListener.onTouch();
                }
                // Checked before the hit test, because most of the delete mark lies outside the
                // sticker's bounds.
                if (onDeleteMark(x, y)) {
                    StickerView deleted = editingSticker;
                    editingSticker = null;
                    removeView(deleted);
                    if (stickerEditListener != null) {
                        stickerEditListener.onDeleteSticker(deleted);
                    }
                    return true;
                }
                StickerView touched = findStickerAt(x, y);
                if (touched == null) {
                    endEditIndeed();
                    // Returning false on ACTION_DOWN means this view gets no further events of the
                    // gesture.
                    return false;
                }
                // Touching the sticker already being edited does not repeat beginEdit. Moving to
                // another sticker calls beginEdit again without endEdit.
                if (touched != editingSticker) {
                    editingSticker = touched;
                    if (stickerEditListener != null) {
                        stickerEditListener.beginEdit();
                        stickerEditListener.editingStickerView(touched);
                    }
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (editingSticker == null) {
                    return false;
                }
                // Once the finger leaves the slop circle, the drag stays on for the rest of the
                // gesture.
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    // Moves by the step since the last event, not since the touch-down, so the
                    // distance travelled inside the slop is never applied.
                    moveEditingSticker(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Only a touch that never passed the slop counts as a click.
                if (editingSticker != null && !moved && stickerEditListener != null) {
                    stickerEditListener.onStickerClick(editingSticker);
                }
                return editingSticker != null;
            default:
                return editingSticker != null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Also skips a sticker removed directly through removeView, whose bounds would no longer
        // belong to a child.
        if (editingSticker == null || editingSticker.getParent() != this) {
            return;
        }
        RectF bounds = boundsOf(editingSticker);
        canvas.drawRect(bounds, framePaint);
        canvas.drawCircle(bounds.left, bounds.top, deleteRadius, framePaint);
        float arm = deleteRadius / 2;
        // The two diagonals of a cross centred on the sticker's top-left corner, each arm half the
        // delete radius long.
        canvas.drawLine(bounds.left - arm, bounds.top - arm, bounds.left + arm, bounds.top + arm, deletePaint);
        canvas.drawLine(bounds.left - arm, bounds.top + arm, bounds.left + arm, bounds.top - arm, deletePaint);
    }
}
