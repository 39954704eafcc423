/*
 * Loading indicator: an ImageView that loads a named animation resource in every constructor and
 * gives it a linear interpolator. Start and stop requests are posted to the main thread rather
 * than run directly.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 描述：菊花🌸加载动画
 */
public class UnicomLoadingView extends ImageView {

    public Animation mAnimation = null;
    public LinearInterpolator mLinearInterpolator = null;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread posted it.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    public UnicomLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public UnicomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UnicomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化 设置动画
     * @param context
     */
    private void initView(Context context) {
        // Each constructor calls this, so the animation exists before start or stop can be
        // requested.
        mAnimation = AnimationUtils.loadAnimation(context, com.unicom.xiaowo.account.shield.c.b.a(context,"unicom_anim_loading"));
        mLinearInterpolator = new LinearInterpolator();
        // A linear interpolator keeps the speed constant through each cycle, with no easing at the
        // start or end.
        mAnimation.setInterpolator(mLinearInterpolator);
    }

    public void startAnimation() {
        try {
            // Posting makes this callable from background threads; the work runs later in queue
            // order, so a start followed by a stop runs in that order.
            uiHandler.post(new l_2(this));
        }catch (Exception ignored)
        {

        }
    }


    public void stopAnimation() {
        try {
            uiHandler.post(new m_2(this));
        }catch (Exception ignored)
        {

        }
    }


}
