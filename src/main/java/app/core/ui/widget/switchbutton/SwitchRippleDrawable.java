/*
 * All state lives in public fields; draw paints nothing unless active, then the layers its flags
 * allow, inside clipPath or the bounds. Two update listeners copy animator values into radius and
 * backgroundAlpha. A press runs reset, the animations, then release, which hides at once unless
 * the fade still runs.
 */
package app.core.ui.widget.switchbutton;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The press ripple of {@link com.zenmerex.moxie.widget.swicthButton.MomoSwitchButton}: a circle
 * that grows from {@link #startRadius} to {@link #maxRadius} around the slider, over a background
 * that fades in while pressed. The button drives the animators and draws it inside its own onDraw.
 */
public class SwitchRippleDrawable extends Drawable {

    /** True while the ripple is shown: from a press until the release has faded it out. */
    public boolean active = false;
    /**
     * drawRipple and drawBackground choose the layers; reset leaves both as they are, and only
     * hide clears them here.
     */
    public boolean drawRipple = false;
    public boolean drawBackground = false;
    /** Clip to the drawable bounds when drawn on its own; the button sets its own clipPath. */
    public boolean bounded = true;
    /**
     * Set by release, cleared by reset; RippleFadeListener reads it to tell whether the finger is
     * up.
     */
    public boolean released = false;

    public int backgroundColor;
    /**
     * 0 to 255, put on the background paint at each draw; reset and hide return it to 0.
     */
    public int backgroundAlpha = 0;
    public int rippleColor;
    public int rippleAlpha = 255;
    /** Radius growth speed: the radius animation lasts 10000 / rippleSpeed ms. */
    public int rippleSpeed = 10;

    public float startRadius;
    public float maxRadius;
    public float radius;
    public float centerX;
    public float centerY;
    /** Share of the distance to the slider centre that the ripple centre moves each frame. */
    public float followRateX = 1f;
    public float followRateY = 1f;

    public Path clipPath;
    public final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ValueAnimator radiusAnimator;
    public ValueAnimator backgroundAnimator;
    public Animator.AnimatorListener radiusAnimatorListener;

    /**
     * The radius animator must yield Float values: the Object is unboxed as a float.
     */
    public final ValueAnimator.AnimatorUpdateListener radiusUpdateListener = animation -> {
        radius = (float) animation.getAnimatedValue();
        invalidateSelf();
    };

    /**
     * The background animator must yield Integer values, such as from ValueAnimator.ofInt, for
     * this int cast.
     */
    public final ValueAnimator.AnimatorUpdateListener backgroundUpdateListener = animation -> {
        backgroundAlpha = (int) animation.getAnimatedValue();
        invalidateSelf();
    };

    /**
     * Makes the view the drawable's callback, so invalidateSelf reaches the view's
     * invalidateDrawable.
     */
    public void attachTo(View view) {
        setCallback(view);
    }

    /** Places the radius between startRadius (0) and maxRadius (1). */
    public void setProgress(float progress) {
        // Example: start 10, max 50, progress 0.5 gives 30; progress outside 0 to 1 is not
        // clamped.
        radius = startRadius + (maxRadius - startRadius) * progress;
        invalidateSelf();
    }

    /**
     * Linear step toward target: current 0, target 100, rate 0.25 gives 25; rate 1 lands on
     * target.
     */
    public float follow(float current, float target, float rate) {
        return current + (target - current) * rate;
    }

    /** A new press: stops what runs and starts the ripple from its start radius. */
    public void reset() {
        // cancel runs any end listener before released is cleared, so a RippleFadeListener may
        // hide the old ripple; active is set again below.
        if (radiusAnimator != null) {
            radiusAnimator.cancel();
        }
        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
        }
        released = false;
        active = true;
        radius = startRadius;
        backgroundAlpha = 0;
        invalidateSelf();
    }

    /** The finger is up: the ripple goes once the background has faded in (or at once if it has). */
    public void release() {
        released = true;
        if (backgroundAnimator == null || !backgroundAnimator.isRunning()) {
            hide();
        }
    }

    public void hide() {
        active = false;
        drawRipple = false;
        drawBackground = false;
        backgroundAlpha = 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!active) {
            return;
        }
        canvas.save();
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        } else if (bounded) {
            canvas.clipRect(getBounds());
        }
        if (drawBackground) {
            backgroundPaint.setColor(backgroundColor);
            backgroundPaint.setAlpha(backgroundAlpha);
            // drawPaint fills the whole clip, so the clip alone gives the background its shape.
            canvas.drawPaint(backgroundPaint);
        }
        if (drawRipple) {
            canvas.drawCircle(centerX, centerY, radius, ripplePaint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the ripple paint takes it; the background alpha stays animation-driven.
        rippleAlpha = alpha;
        ripplePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ripplePaint.setColorFilter(colorFilter);
        backgroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
