package com.zenmerex.moxie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerSlide extends ViewPager {

    public boolean isCanSlide = true;

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * When sliding is off, the pager never intercepts, so drags go to the child views.
     * onTouchEvent is bypassed too, so events that no child consumes do not scroll the pager.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isCanSlide) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isCanSlide && super.onTouchEvent(event);
    }

    public void setSlide(boolean isCanSlide) {
        this.isCanSlide = isCanSlide;
    }
}
