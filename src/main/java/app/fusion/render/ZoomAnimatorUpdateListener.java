/*
 * Applies each animated frame value from ZoomHelper.animateProperty to the helper's target view.
 * The property code fixed at construction chooses translation X, translation Y or uniform scale.
 */
package app.fusion.render;

import android.animation.ValueAnimator;

/**
 * 针对动画更新状态的Listener {@link app.fusion.render.ZoomHelper}
 */
public class ZoomAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ZoomHelper helper;
    public final int property;

    public ZoomAnimatorUpdateListener(final ZoomHelper helper, int property) {
        this.helper = helper;
        this.property = property;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (helper.target == null) return;
        // Holds the absolute property value between the ofFloat start and end, not a 0–1 progress.
        final float fraction = (Float) animation.getAnimatedValue();

        switch (property) {
            case ZoomHelper.PROPERTY_TRANSLATION_X: {
                helper.target.setTranslationX(fraction);
                break;
            }
            case ZoomHelper.PROPERTY_TRANSLATION_Y: {
                helper.target.setTranslationY(fraction);
                break;
            }
            case ZoomHelper.PROPERTY_SCALE: {
                helper.target.setScaleX(fraction);
                helper.target.setScaleY(fraction);
                // Mirrors the scale into helper.scale so that later pinches and handleTouchEnd
                // start from the animated value.
                helper.scale = fraction;
                break;
            }
        }
    }
}
