/*
 * Gives a SurfaceView the same display-based size as CustomFrameLayout: the measured width is the
 * display width in pixels, and the height follows the ratio rule noted in onMeasure.
 */
package com.tellavo.zao.recorder.role;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.tellavo.framework.util.UIUtil;

public class CustomSurfaceView extends SurfaceView {
    public int width = getResources().getDisplayMetrics().widthPixels;


    public CustomSurfaceView(Context context) {
        super(context);
    }

    private void initParame(Context context) {
        width = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 高度为宽度的4:3；屏幕高宽比不超过16:9时为正方形
        int height = (int) (width * 4 / 3f);
        if (UIUtil.getScreenHeight() / (float) (UIUtil.getScreenWidth()) <= (16F / 9)) {
            height = UIUtil.getScreenWidth();
        }
        // The parent's measure specs are overridden, so a width of 1080 yields a height of 1440
        // unless the screen is 16:9 or squatter.
        setMeasuredDimension(width, height);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
