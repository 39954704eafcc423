/*
 * Layout that lets the user drag and pinch-zoom its children by recording each gesture as a
 * translate or scale operation in one shared list. dispatchDraw replays that list onto the canvas
 * before the children draw. transformEvent replays the same list with plain arithmetic to map
 * screen touches back into child coordinates, so the two replays must stay in step.
 * dispatchTouchEvent drives the gesture methods: a drag past the touch slop or a second finger
 * cancels the children's touch and starts a new operation, later moves update it, and lifting
 * fingers ends it. Operations are only appended, so every gesture builds on the earlier ones.
 */
package com.galravan.radar.memory.leak.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import java.util.LinkedList;

/**
 * Layout whose content can be dragged and pinch-zoomed.
 */
public class CpuTraceView extends RelativeLayout {
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    /**
     * Current gesture: none, one-finger drag or two-finger zoom. When a pinch drops back to one
     * finger, the mode returns to drag.
     */
    public int mode = MODE_NONE;

    /**
     * Point the active drag is measured from. It is set on ACTION_DOWN and on pointer-up, not on
     * each move, so the drag delta is the whole displacement since then.
     */
    public float lastX;
    public float lastY;
    public int touchSlop;
    public int pointerCount;
    /**
     * Set once this view takes over the gesture, either by a drag past the slop or by a second
     * finger. While it is set, the final up event is consumed instead of reaching the children.
     * ACTION_DOWN clears it.
     */
    public boolean scaling;
    /**
     * When true and no operation exists yet, the first draw adds a scale that fits the largest
     * child.
     */
    public boolean autoAdjustSize;
    /**
     * Finger distance when the current pinch began; updateScale divides by it.
     */
    public float initialSpread;
    /**
     * Ordered transform history. Order matters because each scale pivot is read against the offset
     * and scale built up by the operations before it.
     */
    public LinkedList<Operation> operations = new LinkedList<Operation>();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Operations still being edited by the current gesture; each is null when no drag or pinch is
     * running.
     */
    public TranslateOperation activeTranslate;
    public ScaleOperation activeScale;

    public interface Operation {
        void apply(Canvas canvas, TransformState transformState);
    }

    /**
     * Running offset, in screen pixels, and running scale, built up while the operations are
     * replayed.
     */
    public static class TransformState {
        public float offsetX = 0.0f;
        public float offsetY = 0.0f;
        public float scale = 1.0f;
    }

    public static class TranslateOperation implements Operation {
        public float dx;
        public float dy;

        public TranslateOperation(float dx, float dy) {
            this.dx = dx;
            this.dy = dy;
        }

        @Override
        public void apply(Canvas canvas, TransformState transformState) {
            transformState.offsetX += dx;
            transformState.offsetY += dy;
            // The canvas is already scaled by earlier operations, so the screen delta is divided
            // by the current scale to move by dx, dy on screen.
            canvas.translate(dx / transformState.scale, dy / transformState.scale);
        }
    }

    public static class ScaleOperation implements Operation {
        public float scaleX, scaleY;
        public float pivotX, pivotY;

        public ScaleOperation(float scaleX, float scaleY, float pivotX, float pivotY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
        }

        @Override
        public void apply(Canvas canvas, TransformState transformState) {
            // The pivot is in screen pixels. Subtracting the accumulated offset and dividing by
            // the scale gives the same point in the canvas's current local coordinates, which is
            // what canvas.scale expects.
            float deltaX = pivotX - transformState.offsetX;
            float deltaY = pivotY - transformState.offsetY;
            float px = deltaX / transformState.scale;
            float py = deltaY / transformState.scale;
            canvas.scale(scaleX, scaleY, px, py);
            // Scaling about the pivot shifts the origin by delta * (1 - scale). For example,
            // offset 0, pivot 100 and scale 2 give offset -100, which leaves the pivot where it
            // was on screen.
            transformState.offsetX = deltaX - deltaX * scaleX + transformState.offsetX;
            transformState.offsetY = deltaY - scaleY * deltaY + transformState.offsetY;
            // Only scaleX feeds the accumulated scale, so the operations assume uniform scaling.
            transformState.scale *= scaleX;
        }
    }

    public CpuTraceView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        paint.setColor(Color.WHITE);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // A fresh state each frame means the full operation list is replayed from identity on
        // every draw.
        TransformState state = new TransformState();
        // fitToChildren adds an operation, so this fit runs at most once, on the first draw with
        // auto sizing on.
        if (autoAdjustSize && operations.isEmpty()) {
            fitToChildren();
        }
        for (Operation operation : operations) {
            operation.apply(canvas, state);
        }
        super.dispatchDraw(canvas);
    }

    public final void fitToChildren() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        // Starting at 1 keeps the divisions below away from zero when all children have zero size.
        int maxWidth = 1;
        int maxHeight = 1;
        for (int i = 0; i < childCount; i++) {
            maxWidth = Math.max(getChildAt(i).getWidth(), maxWidth);
            maxHeight = Math.max(getChildAt(i).getHeight(), maxHeight);
        }
        // The smaller ratio lets both the largest width and the largest height fit. For example, a
        // 1000x500 view with a 2000x200 child gives min(0.5, 2.5) = 0.5.
        float zoom = Math.min(getWidth() * 1.0f / maxWidth, getHeight() * 1.0f / maxHeight);
        // The pivot sits at the left edge, halfway down, so that point stays fixed while the
        // content scales.
        operations.add(new ScaleOperation(zoom, zoom, 0.0f, getHeight() / 2));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // A new gesture resets the state. Returning true keeps this view receiving the rest of
            // the gesture whatever the children return.
            pointerCount = 1;
            mode = MODE_DRAG;
            lastX = x;
            lastY = y;
            scaling = false;
            super.dispatchTouchEvent(transformEvent(ev));
            return true;
        case MotionEvent.ACTION_POINTER_DOWN:
            pointerCount++;
            mode = MODE_ZOOM;
            // Children get a cancel unless a drag already cancelled them while this view held the
            // gesture.
            if (!hasTranslate() || !scaling) {
                cancelTouch(ev);
            }
            scaling = true;
            endTranslate();
            // Any drag is closed first, so the pinch starts a new scale operation placed after it
            // in the list.
            startScale(ev);
            return super.dispatchTouchEvent(transformEvent(ev));
        case MotionEvent.ACTION_POINTER_UP: {
            pointerCount--;
            if (pointerCount == 1) {
                mode = MODE_DRAG;
                // The remaining finger becomes the drag origin: pointer 1 if pointer 0 lifted,
                // otherwise pointer 0.
                lastX = ev.getX(ev.getActionIndex() == 0 ? 1 : 0);
                lastY = ev.getY(ev.getActionIndex() == 0 ? 1 : 0);
                endScale();
            }
            return super.dispatchTouchEvent(transformEvent(ev));
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pointerCount = 0;
            mode = MODE_NONE;
            endTranslate();
            endScale();
            // If this view took over the gesture, the children never see the up. Otherwise control
            // falls through the move handling, where mode none matches nothing, to the default
            // dispatch.
            if (scaling) {
                return true;
            }
        case MotionEvent.ACTION_MOVE: {
            // A drag starts only after the finger moves farther than the touch slop from lastX,
            // lastY. After that it continues on every move until the gesture ends.
            if (mode == MODE_DRAG && (hasTranslate() || distance(x, lastX, y, lastY) > touchSlop)) {
                if (!hasTranslate()) {
                    // Children get one cancel when the drag begins, so the touch stops being
                    // theirs.
                    cancelTouch(ev);
                }
                scaling = true;
                // This passes the total displacement since lastX, lastY, not the step since the
                // previous move.
                updateTranslate(x - lastX, y - lastY);
                invalidate();
                return super.dispatchTouchEvent(transformEvent(ev));
            }
            // Zoom moves update the scale and then fall through to the default case, so children
            // still receive the transformed event.
            if (mode == MODE_ZOOM) {
                updateScale(ev);
                invalidate();
            }
        }
        default:
            return super.dispatchTouchEvent(transformEvent(ev));
        }
    }

    public final boolean hasTranslate() {
        return activeTranslate != null;
    }

    /**
     * Returns a copy, so callers cannot alter the live list the view draws from.
     */
    public LinkedList<Operation> getOperations() {
        return new LinkedList<Operation>(operations);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoAdjustSize(boolean autoAdjustSize) {
        this.autoAdjustSize = autoAdjustSize;
    }

    /**
     * Sends the children a cancel at the content-space position, built from a transformed copy of
     * the event.
     */
    public final void cancelTouch(MotionEvent ev) {
        MotionEvent e = transformEvent(ev);
        e.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(e);
    }

    /**
     * Replays the operations with the same arithmetic as the apply methods, then maps the point by
     * (x - offset) / scale. With one scale of 2 about pivot (100, 100), the offset is -100 and the
     * scale 2. A touch at (100, 100) then maps to (100, 100), and one at (300, 300) maps to (200,
     * 200).
     */
    public final MotionEvent transformEvent(MotionEvent ev) {
        float offsetX = 0.0f, offsetY = 0.0f;
        float scale = 1.0f;
        for (Operation operation : operations) {
            if (operation instanceof TranslateOperation) {
                TranslateOperation translateOperation = (TranslateOperation) operation;
                offsetX += translateOperation.dx;
                offsetY += translateOperation.dy;
            } else if (operation instanceof ScaleOperation) {
                ScaleOperation scaleOperation = (ScaleOperation) operation;
                float deltaX = (scaleOperation.pivotX - offsetX);
                float deltaY = (scaleOperation.pivotY - offsetY);
                offsetX += deltaX - scaleOperation.scaleX * deltaX;
                offsetY += deltaY - scaleOperation.scaleY * deltaY;
                scale *= scaleOperation.scaleX;
            }
        }
        float x = ev.getX();
        float y = ev.getY();
        x = (x - offsetX) / scale;
        y = (y - offsetY) / scale;
        // obtain makes a new event and leaves the caller's event untouched. offsetLocation then
        // moves the copy by the difference between the mapped and raw coordinates.
        MotionEvent newEvent = MotionEvent.obtain(ev);
        newEvent.offsetLocation(x - ev.getX(), y - ev.getY());
        return newEvent;
    }

    public final void startScale(MotionEvent ev) {
        // Needs at least two pointers. The pinch pivot is their midpoint, and their distance is
        // the reference spread.
        float x0 = ev.getX(0);
        float x1 = ev.getX(1);
        float y0 = ev.getY(0);
        float y1 = ev.getY(1);
        initialSpread = distance(x0, x1, y0, y1);

        activeScale = new ScaleOperation(1.0f, 1.0f, (x0 + x1) / 2, (y0 + y1) / 2);
        operations.add(activeScale);
    }

    public final void updateScale(MotionEvent ev) {
        float x0 = ev.getX(0), x1 = ev.getX(1), y0 = ev.getY(0), y1 = ev.getY(1);
        float spread = distance(x0, x1, y0, y1);

        // This is an absolute ratio to the starting spread, not a step. Fingers moving from 100 px
        // apart to 150 px apart set scale 1.5 on the same operation.
        float scale = spread / initialSpread;
        activeScale.scaleX = scale;
        activeScale.scaleY = scale;
    }

    public final void endTranslate() {
        if (!hasTranslate()) {
            return;
        }
        // Only the reference is dropped; the operation stays in the list, so its offset stays
        // applied.
        activeTranslate = null;
    }

    public final void updateTranslate(float dx, float dy) {
        // the first call only registers an empty translation
        if (activeTranslate == null) {
            activeTranslate = new TranslateOperation(0.0f, 0.0f);
            operations.add(activeTranslate);
        } else {
            activeTranslate.dx = dx;
            activeTranslate.dy = dy;
        }
    }

    public final void endScale() {
        activeScale = null;
    }

    /**
     * The parameters are ordered x1, x2, y1, y2, not as two points.
     */
    public final float distance(float x1, float x2, float y1, float y2) {
        float deltaX = x1 - x2;
        float deltaY = y1 - y2;
        return (float) Math.sqrt(deltaY * deltaY + deltaX * deltaX);
    }
}
