/*
 * Draws a touch ripple made of a full-area highlight and a filled circle, both limited to clipPath
 * when one is set. startRipple cancels any running animation, then plays three animators together
 * for 300 ms with a linear interpolator: radius growth, circle fade and background fade. Their
 * listeners write radius and alpha back into the public fields and paints that draw reads. When
 * the set ends, RippleEndListener clears the visibility flags and resets radius, alpha and centre.
 * clampPosition keeps a moving coordinate inside a central band and starts the ripple once the
 * coordinate leaves the view by more than 30 pixels.
 */
package c.k.a.E.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;

/**
 * 水波纹背景
 */
public class RippleDrawable extends Drawable {

    public int color = Color.GRAY;
    public Path clipPath;
    public int highlightColor = Color.LTGRAY;
    /**
     * Created lazily on the first startRipple and reused afterwards, so their start values are the
     * ones present at that first call.
     */
    public ValueAnimator alphaAnimator, radiusAnimator, backgroundAlphaAnimator, exitAnimator, pressAnimator;
    public Animator.AnimatorListener animatorListener;
    public AnimatorSet animatorSet;
    public float baseRadius = 10;
    /**
     * Upper bound applied by the radius listener; while it is 0 the circle radius is clamped to 0
     * and no circle shader is built.
     */
    public int maxRadius;
    public int alpha = 255;
    public int backgroundAlpha;
    public int padding = 5;
    public float radius, centerX, centerY;
    public float ratio = 0.7F;
    public boolean rippleVisible = true;
    public boolean backgroundVisible = false;
    public boolean enabled = true;
    public boolean cancelOnOutOfBounds = true;
    /**
     * Weak so the drawable does not keep the host view reachable; invalidateSelf redraws through
     * it while the view still exists.
     */
    public WeakReference<View> hostView;
    public int viewWidth, viewHeight;
    public final ValueAnimator.AnimatorUpdateListener radiusUpdateListener = new RippleRadiusListener(this);

    public final ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new RippleAlphaListener(this);

    public final ValueAnimator.AnimatorUpdateListener backgroundAlphaUpdateListener = new BackgroundAlphaListener(this);

    public Paint circlePaint;
    public Paint backgroundPaint;

    public RippleDrawable() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
    }

    public void updateSize(View view) {
        this.viewWidth = view.getMeasuredWidth();
        this.viewHeight = view.getMeasuredHeight();
    }

    /**
     * 取消动画
     */
    public void cancelAnimations() {
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        // Cancelling a started set also ends it, so RippleEndListener runs and resets radius,
        // alpha and centre before the flags below are cleared.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
        this.rippleVisible = false;
        this.backgroundVisible = false;
    }

    @Override public void draw(Canvas canvas) {
        if (enabled) {
            canvas.save();
            if (this.clipPath != null) {
                // Drawing is limited to clipPath within the clip the canvas already had.
                canvas.clipPath(this.clipPath);
            }

            // The background is drawn first so the circle lands on top; drawPaint fills the whole
            // clipped area.
            if (backgroundVisible) {
                this.backgroundPaint.setColor(highlightColor);
                this.backgroundPaint.setAlpha(backgroundAlpha);
                canvas.drawPaint(backgroundPaint);
            }

            if (this.rippleVisible) {
                canvas.drawCircle(centerX, centerY, radius, circlePaint);
            }

            canvas.restore();
        }
    }

    @Override public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Keeps the RGB of color and replaces only its alpha; for example, alpha 128 on opaque gray
     * gives half-transparent gray on the circle paint.
     */
    @Override public void setAlpha(int alpha) {
        this.color =
                Color.argb(alpha, Color.red(this.color), Color.green(this.color), Color.blue(this.color));
        circlePaint.setColor(this.color);
    }

    @Override public void setColorFilter(ColorFilter cf) {
    }

    /**
     * Prefers invalidating the host view directly and falls back to the Drawable callback only
     * when no host is set or it has been collected.
     */
    @Override public void invalidateSelf() {
        if (hostView != null) {
            View view = hostView.get();
            if (view != null) {
                view.invalidate();
                return;
            }
        }
        super.invalidateSelf();
    }

    @Override public int getAlpha() {
        return Color.alpha(this.color);
    }

    /**
     * 开始蔓延
     */
    public void startRipple() {
        // Cancelling first lets a running set end and reset its state; the flags are set
        // afterwards so the new run is visible.
        cancelAnimations();
        this.rippleVisible = true;
        this.backgroundVisible = true;

        if (radiusAnimator == null) {
            radiusAnimator =
                    ValueAnimator.ofFloat(radius, radius + 700);
            radiusAnimator.addUpdateListener(radiusUpdateListener);
        }

        if (alphaAnimator == null) {
            alphaAnimator = ValueAnimator.ofInt(255, 0);
            alphaAnimator.addUpdateListener(alphaUpdateListener);
        }

        if (backgroundAlphaAnimator == null) {
            backgroundAlphaAnimator =
                    ValueAnimator.ofInt(backgroundAlpha, 0);
            backgroundAlphaAnimator.addUpdateListener(backgroundAlphaUpdateListener);
        }

        // The set is built once with all three animators, so later calls restart the same 300 ms
        // linear run.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(300);
            animatorSet.addListener(new RippleEndListener(this));
            animatorSet.playTogether(radiusAnimator, alphaAnimator, backgroundAlphaAnimator);
        }
        animatorSet.start();
    }

    /**
     * 将位置限制在比例范围内，超出边界时开始蔓延
     */
    public float clampPosition(float lastPosition, float position, int size) {
        // Example: with size 200, a position of -31 or 231 starts the ripple, but -30 to 230 does
        // not; the clamping below runs in both cases.
        if (cancelOnOutOfBounds && (position < -30 || position > size + 30)) {
            startRipple();
        }

        if (ratio == 1.0F) {
            return position;
        }

        int halfSize = size / 2;

        float left = halfSize - halfSize * ratio;
        float right = halfSize + halfSize * ratio;

        // Outside the band the result is the band edge when lastPosition is 0 or less, otherwise
        // lastPosition moved 2 pixels outward. With size 100 and ratio 0.7 the band is 15 to 85,
        // so position 10 gives 18 with lastPosition 20 and 15 with lastPosition 0.
        if (position < left) {
            position = lastPosition <= 0 ? left : lastPosition - 2;
        } else if (position > right) {
            position = lastPosition <= 0 ? right : lastPosition + 2;
        }

        return position;
    }

    /**
     * 设置比例
     */
    public void setRatio(float ratio) {
        if (ratio < 0 || ratio > 1) {
            return;
        }
        this.ratio = ratio;
    }
}
