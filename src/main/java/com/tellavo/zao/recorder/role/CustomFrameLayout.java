/*
 * Measures a frame layout from the display, not from its parent: the width is the display width in
 * pixels, and the height is 4/3 of that width, or the screen width when the screen's
 * height-to-width ratio is at most 16:9.
 */
package com.tellavo.zao.recorder.role;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tellavo.framework.util.UIUtil;

/**
 * 高度为屏幕宽度的4:3；屏幕高宽比不超过16:9时为正方形
 */
public class CustomFrameLayout extends FrameLayout {
    public static final String TAG = "CustomFrameLayout";
    public int widthPixels = getResources().getDisplayMetrics().widthPixels;

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = (int) (widthPixels * 4 / 3f);
        // Example: a width of 1080 gives a height of 1440 on a 1080x2340 screen (ratio about
        // 2.17), but a height of 1080 on a 1080x1800 screen (ratio about 1.67).
        if (UIUtil.getScreenHeight() / (float) (UIUtil.getScreenWidth()) <= (16F / 9)) {
            height = UIUtil.getScreenWidth();
        }

        setMeasuredDimension(widthPixels, height);
    }

    public CustomFrameLayout(Context context) {
        super(context);
    }

    private void initView(Context context) {
        widthPixels = getResources().getDisplayMetrics().widthPixels;
    }
}
