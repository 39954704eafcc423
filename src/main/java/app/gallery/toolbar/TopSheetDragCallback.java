/*
 * Drives the drag of a TopSheetBehavior's view through ViewDragHelper. The callback captures the
 * view unless a drag is in progress, events are ignored, or expanded content can still scroll. It
 * locks horizontal movement and clamps vertical movement between the hidden or minimum offset and
 * maxOffset, forwarding each new top to dispatchOnSlide. On release it picks a target offset and
 * state from the fling velocity and position, then either settles there with an animation or sets
 * the state at once.
 */
package app.gallery.toolbar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.zenmerex.moxie.gallery.widget.TopSheetBehavior;

import java.lang.ref.WeakReference;

public class TopSheetDragCallback extends ViewDragHelper.Callback {
    public final TopSheetBehavior behavior;

    public TopSheetDragCallback(TopSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public boolean tryCaptureView(@NonNull View child, int pointerId) {
        // State 1 is the state onViewDragStateChanged sets when a drag begins, so a second pointer
        // cannot capture the view mid-drag.
        if (behavior.state == 1) {
            return false;
        }
        if (behavior.ignoreEvents) {
            return false;
        }
        if (behavior.state == 3 && behavior.activePointerId == pointerId) {
            View scroll = (View) behavior.nestedScrollingChildRef.get();
            // canScrollVertically(-1) is true while the content is scrolled down. In that case the
            // same pointer scrolls the content instead of dragging the sheet.
            if (scroll != null && scroll.canScrollVertically(-1)) {
                // Let the content scroll up
                return false;
            }
        }
        return behavior.viewRef != null && behavior.viewRef.get() == child;

    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        // Returning the current left keeps the view from moving sideways.
        return child.getLeft();
    }

    @Override
    public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
        int currentTop;
        if (behavior.hideable) {
            // A hideable sheet may travel until its bottom edge reaches the top, so the upper
            // bound is its full negative height.
            currentTop = -child.getHeight();
        } else {
            currentTop = behavior.minOffset;
        }
        // if (top < currentTop)  - 行为： 将视图的 top 锁定在 currentTop 的位置，即无法高于 currentTop
        // top >= currentTop  - 行为：如果 top > maxOffset， 则视图的 top 锁定在 maxOffset，不能低于 maxOffset
        int intValue = top >= currentTop
            ? Math.min(top, behavior.maxOffset)
            : currentTop;
        // For example, with hideable false, minOffset -300 and maxOffset 0, a top of -500 becomes
        // -300, 50 becomes 0 and -100 stays -100.
        return intValue;
    }

    @Override
    public int getViewVerticalDragRange(@NonNull View child) {
        if (behavior.hideable) {
            // ViewDragHelper treats a non-zero range as draggable and uses it to time settling.
            // Not hideable with offsets -300 and 0 gives 300.
            return child.getHeight();
        } else {
            return behavior.maxOffset - behavior.minOffset;
        }
    }

    @Override
    public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
        behavior.dispatchOnSlide(top);
    }

    @Override
    public void onViewDragStateChanged(int state) {
        if (state == ViewDragHelper.STATE_DRAGGING) {
            behavior.setStateInternal(1);
        }
    }

    @Override
    public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
        int targetState;
        int top;
        // A downward fling is checked first, so it always goes to maxOffset with state 3, even on
        // a hideable sheet.
        if (yvel > 0f) {
            top = behavior.maxOffset;
            targetState = 3;
        } else if (behavior.hideable && behavior.shouldHide(releasedChild, yvel)) {
            WeakReference<View> contentView = behavior.viewRef;
            // The hidden position puts the view's top one full height above zero.
            top = -contentView.get().getHeight();
            targetState = 5;
        } else if (yvel == 0.f) {
            int top1 = releasedChild.getTop();
            int absTop1 = Math.abs(top1 - behavior.minOffset);
            int absTop2 = Math.abs(top1 - behavior.maxOffset);
            if (absTop1 <= absTop2) {
                top = behavior.minOffset;
                targetState = 4;
            } else {
                top = behavior.maxOffset;
                targetState = 3;
            }
        } else {
            // An upward fling that shouldHide rejects returns the sheet to minOffset with state 4.
            top = behavior.minOffset;
            targetState = 4;
        }
        ViewDragHelper dragHelper = behavior.viewDragHelper;
        // settleCapturedViewAt returns true while movement remains. Then the state becomes 2 and a
        // SettleRunnable carrying the target state is posted on the animation frame; otherwise the
        // target state applies at once.
        if (dragHelper.settleCapturedViewAt(
            releasedChild.getLeft(), top)) {
            behavior.setStateInternal(2);
            ViewCompat.postOnAnimation(releasedChild,
                behavior.new SettleRunnable(releasedChild, targetState));
        } else {
            behavior.setStateInternal(targetState);
        }
    }
}
