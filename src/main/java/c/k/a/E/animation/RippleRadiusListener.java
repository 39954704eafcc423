/*
 * Each frame clamps the animated float to between 0 and maxRadius, stores it as the circle radius,
 * refreshes the circle shader while the radius is positive, and redraws.
 */
package c.k.a.E.animation;

import android.animation.ValueAnimator;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * 水波动画变化监听
 */
public class RippleRadiusListener implements ValueAnimator.AnimatorUpdateListener {
    public final RippleDrawable drawable;

    public RippleRadiusListener(RippleDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        drawable.radius = (float) valueAnimator.getAnimatedValue();
        drawable.radius = drawable.radius < 0 ? 0 : drawable.radius;
        drawable.radius = drawable.radius > drawable.maxRadius ? drawable.maxRadius : drawable.radius;
        if (drawable.radius > 0) {
            // Both gradient colours are color, so the fill is solid; a positive radius implies a
            // positive maxRadius, which the gradient radius needs.
            RadialGradient shader = new RadialGradient(drawable.centerX, drawable.centerY, drawable.maxRadius, drawable.color, drawable.color, Shader.TileMode.MIRROR);
            drawable.circlePaint.setShader(shader);
        }
        drawable.invalidateSelf();
    }
}
