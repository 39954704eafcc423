/*
 * Copies each animated int into the drawable's background alpha and its paint, so the highlight
 * fades with the animator; it never invalidates, leaving redraws to listeners running alongside
 * it.
 */
package c.k.a.E.animation;

import android.animation.ValueAnimator;

/**
 *背景变化动画监听
 */
public class BackgroundAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final RippleDrawable drawable;

    public BackgroundAlphaListener(RippleDrawable drawable) {
        this.drawable = drawable;
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        drawable.backgroundAlpha = (int) animation.getAnimatedValue();
        drawable.backgroundPaint.setAlpha(drawable.backgroundAlpha);
    }
}
