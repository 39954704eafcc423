/*
 * When its animator ends, hides the ripple and the highlight and resets radius to 0, ripple alpha
 * to 255 and the centre to the origin, ready for the next run.
 */
package c.k.a.E.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 水波纹结束监听
 */
public class RippleEndListener extends AnimatorListenerAdapter {
    public final RippleDrawable drawable;

    public RippleEndListener(RippleDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        drawable.rippleVisible = false;
        drawable.backgroundVisible = false;
        drawable.radius = 0;
        drawable.alpha = 255;
        drawable.centerX = 0;
        drawable.centerY = 0;
    }
}
