/*
 * A CoordinatorLayout behavior that lets a child view slide down from the top edge. When expanded,
 * the view's top sits at 0; when collapsed, only peekHeight pixels of its bottom show; when
 * hidden, it moves a full height up. Touch drags go through a ViewDragHelper driven by
 * TopSheetDragCallback. Nested scrolls from the first NestedScrollingChild inside the view move
 * the view directly in onNestedPreScroll. Every state change goes through setStateInternal, which
 * notifies the TopSheetStateCallback, and dispatchOnSlide reports the position as a fraction.
 * onLayoutChild has to run before any touch or scroll handling, because it creates the drag
 * helper, the view reference and the scrolling-child reference.
 */
package com.zenmerex.moxie.gallery.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.os.ParcelableCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;
import androidx.customview.widget.ViewDragHelper;

import app.gallery.toolbar.TopSheetDragCallback;
import app.gallery.toolbar.TopSheetSavedStateCreator;

import com.google.android.material.R;

import java.lang.ref.WeakReference;

public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Holds one of the STATE_ constants; the sheet starts collapsed.
     */
    public int state = STATE_COLLAPSED;

    private static final int STATE_DRAGGING = 1;

    private static final int STATE_SETTLING = 2;

    private static final int STATE_EXPANDED = 3;

    private static final int STATE_COLLAPSED = 4;

    private static final int STATE_HIDDEN = 5;

    /**
     * The view's top when collapsed, recomputed in onLayoutChild and setPeekHeight.
     */
    public int minOffset;

    /**
     * The view's top when expanded; onLayoutChild always sets it to 0.
     */
    public int maxOffset;

    public ViewDragHelper viewDragHelper;

    public VelocityTracker velocityTracker;

    public final float maxFlingVelocity;

    /**
     * The pointer of a touch that started on the scrolling child, otherwise INVALID_POINTER_ID. It
     * is also used to read the fling velocity.
     */
    public int activePointerId;

    public WeakReference<View> nestedScrollingChildRef;

    /**
     * The dy from the most recent nested pre-scroll. Its sign decides where onStopNestedScroll
     * settles the sheet.
     */
    public int lastNestedDy;

    /**
     * True once a nested scroll has gone through onNestedPreScroll since it started, which lets
     * onStopNestedScroll settle the sheet.
     */
    public boolean nestedScrolled;

    public int initialTouchY;

    public WeakReference<V> viewRef;

    public int peekHeight;

    public boolean hideable;

    /**
     * Set for a gesture whose down event landed outside both the sheet and its scrolling child;
     * such a gesture is neither intercepted nor captured.
     */
    public boolean ignoreEvents;

    public boolean touchingScrollingChild;

    public TopSheetStateCallback callback;

    public final ViewDragHelper.Callback dragCallback = new TopSheetDragCallback(this);


    public TopSheetBehavior(Context context, AttributeSet attributes) {
        super(context, attributes);
        // Reads the material BottomSheetBehavior_Layout attributes. The peek height defaults to 0,
        // and hideable and skip-collapsed default to false.
        TypedArray array = context.obtainStyledAttributes(attributes, R.styleable.BottomSheetBehavior_Layout);
        setPeekHeight(array.getDimensionPixelSize(8, 0));
        setHideable(array.getBoolean(7, false));
        setSkipCollapsed(array.getBoolean(10, false));
        array.recycle();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCallback(TopSheetStateCallback callback) {
        this.callback = callback;
    }

    /**
     * Between minOffset and maxOffset the fraction runs from 0 (collapsed) to 1 (expanded); above
     * minOffset it is negative and measured in peekHeight units. With height 1000 and peek 200,
     * minOffset is -800: a top of -400 gives 400/800 = 0.5, and a top of -900 gives -100/200 =
     * -0.5.
     */
    public final void dispatchOnSlide(int top) {
        View bottomSheet = viewRef.get();
        if (bottomSheet != null && callback != null) {
            if (top < minOffset) {
                callback.onSlide(bottomSheet,
                        (float) (top - minOffset) / peekHeight);
            } else {
                callback.onSlide(bottomSheet,
                        (float) (top - minOffset) / (maxOffset - minOffset));
            }
        }
    }

    /**
     * Searches depth-first in child order and returns the view itself or the first
     * NestedScrollingChild below it, or null if there is none.
     */
    public final View findScrollingChild(View view) {
        if (view instanceof NestedScrollingChild) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown()) {
            return false;
        }
        int action = event.getActionMasked();
        // A new gesture resets the pointer and replaces the velocity tracker, so velocity from the
        // previous gesture is not mixed in.
        if (action == MotionEvent.ACTION_DOWN) {
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int initialX = (int) event.getX();
                initialTouchY = (int) event.getY();
                View scrollingView = nestedScrollingChildRef.get();
                // The pointer is tracked only when the down event lands inside the scrolling
                // child.
                if (scrollingView != null && parent.isPointInChildBounds(scrollingView, initialX, initialTouchY)) {
                    activePointerId = event.getPointerId(event.getActionIndex());
                    touchingScrollingChild = true;
                }
                // The gesture is ignored when the down event landed outside both the scrolling
                // child and the sheet.
                ignoreEvents = activePointerId == MotionEvent.INVALID_POINTER_ID && !parent.isPointInChildBounds(child, initialX, initialTouchY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchingScrollingChild = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // Up or cancel for an ignored gesture clears the flag and returns without asking
                // the drag helper.
                if (ignoreEvents) {
                    ignoreEvents = false;
                    return false;
                }
                break;
        }
        // The drag helper gets the first chance to claim the gesture.
        if (!ignoreEvents && viewDragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }
        View scrollingChild = nestedScrollingChildRef.get();
        // Otherwise a move is intercepted when it is outside the scrolling child, has travelled
        // more than the touch slop from the initial y, and no drag is already in progress.
        return action == MotionEvent.ACTION_MOVE && scrollingChild != null && !ignoreEvents && state != STATE_DRAGGING && !parent.isPointInChildBounds(scrollingChild, (int) event.getX(), (int) event.getY()) && Math.abs(initialTouchY - event.getY()) > viewDragHelper.getTouchSlop();
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // A child inside a parent that fits system windows is made to fit them as well.
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.setFitsSystemWindows(true);
        }
        // Saved before the parent's layout resets the position, so that a sheet in the middle of a
        // drag or settle keeps its place.
        int savedTop = child.getTop();
        // First let the parent lay it out
        parent.onLayoutChild(child, layoutDirection);
        // Offsets are added to the position the parent just laid out. With height 1000 and peek
        // 200, minOffset = max(-1000, -800) = -800, which leaves 200 pixels showing. A peek of 0
        // gives -1000, the same as hidden.
        minOffset = Math.max(-child.getHeight(), -(child.getHeight() - peekHeight));
        maxOffset = 0;
        if (state == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, maxOffset);
        } else if (hideable && state == STATE_HIDDEN) {
            ViewCompat.offsetTopAndBottom(child, -child.getHeight());
        } else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, minOffset);
        } else if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        }
        // The drag helper is created once and reused on later layouts.
        if (viewDragHelper == null) {
            viewDragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        viewRef = new WeakReference<>(child);
        // The scrolling child is searched for again on every layout, and the reference may hold
        // null.
        nestedScrollingChildRef = new WeakReference<>(findScrollingChild(child));
        return true;
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY) {
        // Returning true stops the scrolling child's fling unless the sheet is expanded.
        return target == nestedScrollingChildRef.get() && (state != STATE_EXPANDED);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int direction, int dy, @NonNull int[] targetConsumed, int type) {
        if (target != nestedScrollingChildRef.get()) {
            return;
        }
        int currentTop = child.getTop();
        // A positive dy moves the sheet up; a negative dy moves it down.
        int newTop = currentTop - dy;
        if (dy > 0) {  // scroll down
            // While the list can still scroll toward its end, nothing is consumed and the list
            // scrolls first.
            if (!target.canScrollVertically(1)) {
                // If the sheet is not hideable, it stops at minOffset. For example, with top -750,
                // dy 100 and minOffset -800, it consumes 50 and collapses. A hideable sheet takes
                // the full dy and can go above minOffset.
                if (newTop < minOffset && !hideable) {
                    targetConsumed[1] = currentTop - minOffset;
                    ViewCompat.offsetTopAndBottom(child, -targetConsumed[1]);
                    setStateInternal(STATE_COLLAPSED);
                } else {
                    targetConsumed[1] = dy;
                    ViewCompat.offsetTopAndBottom(child, -dy);
                    setStateInternal(STATE_DRAGGING);
                }
            }
        } else if (dy < 0) { // scroll up
            // Pulling down moves the sheet even if the list could scroll back. It is clamped at
            // maxOffset: a top of -50 with dy -100 consumes -50 and ends expanded at 0.
            if (newTop < maxOffset) {
                targetConsumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            } else {
                targetConsumed[1] = currentTop - maxOffset;
                ViewCompat.offsetTopAndBottom(child, -targetConsumed[1]);
                setStateInternal(STATE_EXPANDED);
            }
        }
        // Records the position and the last dy so that onStopNestedScroll can choose where to
        // settle.
        dispatchOnSlide(child.getTop());
        lastNestedDy = dy;
        nestedScrolled = true;
    }

    @Override
    public void onRestoreInstanceState(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull Parcelable state) {
        SavedState saveState = (SavedState) state;
        super.onRestoreInstanceState(parent, child, saveState.getSuperState());
        // Intermediate states are restored as collapsed state
        if (saveState.state == STATE_DRAGGING || saveState.state == STATE_SETTLING) {
            this.state = STATE_COLLAPSED;
        } else {
            this.state = saveState.state;
        }
    }

    @Override
    public Parcelable onSaveInstanceState(@NonNull CoordinatorLayout parent, @NonNull V child) {
        // Only the state is saved, with an empty super state; onLayoutChild rebuilds the position
        // from it.
        return new SavedState(View.BaseSavedState.EMPTY_STATE, state);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Per-gesture nested data is reset here. Only vertical nested scrolls are accepted.
        lastNestedDy = 0;
        nestedScrolled = false;
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }


    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int type) {
        // A sheet resting at top 0 is marked expanded, whichever view scrolled.
        if (child.getTop() == maxOffset) {
            setStateInternal(STATE_EXPANDED);
            return;
        }
        // Settling happens only if this nested scroll actually moved the sheet.
        if (target != nestedScrollingChildRef.get() || !nestedScrolled) {
            return;
        }
        int top;
        int targetState;
        if (lastNestedDy >= 0 && hideable) {
            // Velocity is computed in pixels per second and capped at maxFlingVelocity, and only
            // when the hide check below can run.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        }
        // A last pull downward expands the sheet; a hideable sheet that shouldHide accepts is
        // hidden; no last motion picks the nearer end; anything else collapses. For example, with
        // dy 0, top -300 and minOffset -800, 500 > 300, so the sheet expands.
        if (lastNestedDy < 0) {
            top = maxOffset;
            targetState = STATE_EXPANDED;
        } else if (hideable && shouldHide(child, velocityTracker.getYVelocity(activePointerId))) {
            top = -child.getHeight();
            targetState = STATE_HIDDEN;
        } else if (lastNestedDy == 0) {
            int currentTop = child.getTop();
            if (Math.abs(currentTop - minOffset) > Math.abs(currentTop - maxOffset)) {
                top = maxOffset;
                targetState = STATE_EXPANDED;
            } else {
                top = minOffset;
                targetState = STATE_COLLAPSED;
            }
        } else {
            top = minOffset;
            targetState = STATE_COLLAPSED;
        }
        // smoothSlideViewTo returns true while distance remains. SettleRunnable then steps the
        // slide each animation frame and sets the target state at the end.
        if (viewDragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(child, new SettleRunnable(child, targetState));
        } else {
            setStateInternal(targetState);
        }
        nestedScrolled = false;
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown()) {
            return false;
        }
        int action = event.getActionMasked();
        // While a drag is in progress, a new down event is consumed without going to the drag
        // helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        // The helper is null before the first layout; in that case only ignoreEvents decides the
        // result.
        if (viewDragHelper != null) {
            viewDragHelper.processTouchEvent(event);
            if (action == MotionEvent.ACTION_DOWN) {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            if (action == MotionEvent.ACTION_MOVE && !ignoreEvents) {
                // Once the move exceeds the touch slop from the initial y, the sheet is captured
                // for dragging with this pointer.
                if (Math.abs(initialTouchY - event.getY()) > viewDragHelper.getTouchSlop()) {
                    viewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
                }
            }
        }
        return !ignoreEvents;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public boolean isHideable() {
        return hideable;
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
    }

    public final void setPeekHeight(int peekHeight) {
        // A negative value is stored as 0. minOffset is recomputed only if a view is already
        // attached; otherwise the next layout computes it.
        this.peekHeight = Math.max(0, peekHeight);
        if (viewRef != null && viewRef.get() != null) {
            minOffset = Math.max(-viewRef.get().getHeight(), -(viewRef.get().getHeight() - this.peekHeight));
        }
    }

    public final void setStateInternal(int state) {
        // Setting the state it already has sends no callback. The method reads viewRef, so it
        // needs a completed layout.
        if (this.state == state) {
            return;
        }
        this.state = state;
        View bottomSheet = viewRef.get();
        if (bottomSheet != null && callback != null) {
            callback.onStateChanged(bottomSheet, state);
        }
    }

    public final boolean shouldHide(View child, float yVelocity) {
        // Hiding is considered only when the top is at or above minOffset.
        if (child.getTop() > minOffset) {
            // It should not hide, but collapse.
            return false;
        }
        // Projects the top 0.1 s ahead and hides when it would pass more than half the peek height
        // beyond minOffset. With top -820, minOffset -800, peek 200 and velocity -1000, the
        // projected top is -920, and 120/200 = 0.6, so the sheet hides; at velocity 0 the ratio is
        // 0.1, so it does not.
        final float newTop = yVelocity * 0.1f + child.getTop();
        return Math.abs(newTop - minOffset) / peekHeight > 0.5f;
    }

    /**
     * Receives every change made through setStateInternal and the slide fractions from
     * dispatchOnSlide.
     */
    public static abstract class TopSheetStateCallback {

        /**
         * when the state be changed
         *
         * @param bottomSheet view
         * @param newState    new state
         */
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        /**
         * while dragging
         *
         * @param bottomSheet view
         * @param slideOffset the offset
         */
        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);

    }

    /**
     * An inner class so it can use the behavior's drag helper. It reposts itself each frame while
     * settling continues, then sets the target state.
     */
    public class SettleRunnable implements Runnable {

        public final View view;

        public final int targetState;

        public SettleRunnable(View view, int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                setStateInternal(targetState);
            }
        }
    }

    public static class SavedState extends AbsSavedState {

        /**
         * The creator comes from TopSheetSavedStateCreator wrapped by ParcelableCompat.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                ParcelableCompat.newCreator(new TopSheetSavedStateCreator());

        public final int state;

        public SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            // The int is read after the super state, which matches the order writeToParcel writes
            // them.
            state = source.readInt();
        }

        public SavedState(Parcelable superState, int state) {
            super(superState);
            this.state = state;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state);
        }
    }

}
