/*
 * Material's BottomSheetBehavior with two additions. It remembers the sheet view every time the
 * sheet is laid out, so updateScrollingChild can ask for a new layout later. It also has a from
 * lookup that returns this type. The behavior knows its sheet only after CoordinatorLayout's first
 * layout pass.
 */
package com.tellavo.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The bottom sheet behavior of the sheets that hold a ViewPager (app:layout_behavior in their
 * layout). It is material's BottomSheetBehavior; {@link #from} finds it on a sheet view.
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public ViewPagerBottomSheetBehavior() {
        super();
    }

    /**
     * CoordinatorLayout uses the constructor with Context and AttributeSet when the behavior is
     * named in app:layout_behavior.
     */
    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A weak reference, so the behavior does not keep a removed sheet alive. It is null until
     * onLayoutChild first runs.
     */
    private WeakReference<V> sheetRef;

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // Recorded on every layout, so it follows whichever sheet view is laid out now.
        sheetRef = new WeakReference<>(child);
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * Lays the sheet out again, so the behavior looks up its nested scrolling child anew (e.g.
     * after the pages of its ViewPager changed). Nothing happens before the sheet was laid out.
     */
    public void updateScrollingChild() {
        V sheet = sheetRef == null ? null : sheetRef.get();
        if (sheet != null) {
            // requestLayout only schedules the work. The new scrolling child is found on the next
            // layout pass, not before this method returns.
            sheet.requestLayout();
        }
    }

    /** Told when the sheet changes state or slides; material's BottomSheetCallback. */
    public abstract static class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    }

    /** The behavior of view, a child of a CoordinatorLayout; throws when it has another one. */
    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a child of a CoordinatorLayout carries a Behavior in its layout params.
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        // A plain BottomSheetBehavior fails here too. The view must use this subclass.
        if (!(behavior instanceof ViewPagerBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior");
        }
        // An unchecked cast: V is not checked against the view type the behavior was created for.
        return (ViewPagerBottomSheetBehavior<V>) behavior;
    }
}
