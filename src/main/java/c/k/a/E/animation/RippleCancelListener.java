/*
 * When its animator is cancelled, zeroes the drawable's background alpha and applies it to the
 * background paint, so the highlight disappears.
 */
package c.k.a.E.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 水波纹取消监听
 */
public class RippleCancelListener extends AnimatorListenerAdapter {
    public final RippleDrawable drawable;

    public RippleCancelListener(RippleDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        drawable.backgroundAlpha = 0;
        drawable.backgroundPaint.setAlpha(drawable.backgroundAlpha);
    }
}
