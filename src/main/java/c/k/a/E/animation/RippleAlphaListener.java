/*
 * Drives the ripple circle's fade: each frame stores the animated int as the drawable's alpha,
 * applies it to the circle paint and redraws.
 */
package c.k.a.E.animation;

import android.animation.ValueAnimator;

/**
 * 水波透明度变化监听
 */
public class RippleAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    public final RippleDrawable drawable;

    public RippleAlphaListener(RippleDrawable drawable) {
        this.drawable = drawable;
    }

    /**
     * The value is cast to int, so this listener needs an int animator such as ofInt.
     */
    @Override public void onAnimationUpdate(ValueAnimator animation) {
        drawable.alpha = (int) animation.getAnimatedValue();
        drawable.circlePaint.setAlpha(drawable.alpha);
        drawable.invalidateSelf();
    }
}
