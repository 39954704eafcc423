/*
 * A LinearLayout that behaves exactly like its parent class. Its three constructors each call
 * initTouchSlop after super. Its setters for the header view, sizes, RecyclerView, preview image
 * and listener accept arguments but store none of them. Touch interception and handling pass
 * straight to LinearLayout.
 */
package com.zenmerex.moxie.home.cardpreview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class PullScaleLayout extends LinearLayout {

    public interface Listener {
    }

    public PullScaleLayout(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public PullScaleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public PullScaleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    /**
     * Queries the scaled touch slop for the context and discards the result.
     */
    public final void initTouchSlop(Context context) {
        ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * This setter and each one below it keeps nothing, so calling it leaves the layout unchanged.
     */
    public void setHeaderView(View headerView) {
    }

    public void setHeaderWidth(final int width) {
    }

    public void setHeaderHeight(final int height) {
    }

    public void setRecyclerView(RecyclerView recyclerView) {
    }

    public void setCardPreImgView(View view) {
    }

    public void setListener(Listener listener) {
    }

    /**
     * Both touch overrides return whatever LinearLayout decides for the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
