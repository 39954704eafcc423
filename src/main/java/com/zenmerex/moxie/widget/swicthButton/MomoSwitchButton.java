/*
 * A toggle switch drawn entirely on the canvas: a rounded track, a square slider with fully
 * rounded corners that moves along it, optional text on the slider and, for some types, a ripple
 * around the slider. Construction reads styled attributes into the size and colour fields, and
 * onMeasure turns them into the track rectangle, the slider's resting rectangle and the range of
 * sliderX, the horizontal offset added to that rectangle. onTouchEvent moves the button through
 * touchState, moving sliderX while dragging and calling setChecked on release. setChecked either
 * snaps sliderX or runs a ValueAnimator whose listeners receive this button. draw positions the
 * slider and ripple before onDraw paints them.
 */
package com.zenmerex.moxie.widget.swicthButton;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;

import app.core.ui.widget.switchbutton.RippleFadeListener;
import app.core.ui.widget.switchbutton.SwitchRippleDrawable;
import c.k.a.E.animation.SwitchAnimatorListener;
import c.k.a.E.animation.SwitchUpdateListener;

import com.tellavo.framework.util.UIUtil;
import com.zenmerex.moxie.R;

public class MomoSwitchButton extends CompoundButton {

    // 0 = idle, 1 = pressed, 2 = dragging the slider
    public int touchState = 0;
    /**
     * When false, ACTION_MOVE is ignored and every ACTION_UP toggles the state, so the button
     * behaves as a plain tap toggle.
     */
    public boolean canSlide = true;

    /**
     * Type 1 insets the slider inside a full-size track. Any other value insets the track and
     * draws a slider as tall as the switch, with a ripple set up in onMeasure.
     */
    public int switchType = 1;
    /**
     * Gap in pixels between the slider and the edge of the track for type 1, or between the track
     * and the bounds for other types.
     */
    public int sliderMargin = 10;
    /**
     * Requested switch size in pixels, taken from attributes. onMeasure overwrites switchWidth and
     * switchHeight with the size that actually fits inside the measured view.
     */
    public int switchWidth;
    public int switchHeight;
    /**
     * Side of the square slider, derived in onMeasure from switchHeight. It is never read from
     * attributes.
     */
    public int sliderWidth;

    public int strokeColor = 0xffffffff;
    public int trackOffColor = 0xffffffff;
    public int trackOnColor = 0xff0000ff;
    public int sliderOffColor = 0xff888888;
    public int sliderOnColor = 0xffffff00;

    /**
     * Read only when slideAnimator is first built, so it has to be set before the first animated
     * change to take effect. The interpolator field works the same way.
     */
    public int duration = 200;
    /**
     * Fraction of switchWidth that the slider centre must cross during a drag to flip the state,
     * e.g. 100 px × 0.5 gives 50 px.
     */
    public float minChangeDistanceScale = 0.5f;
    /**
     * Range of sliderX. The minimum is always 0, and the maximum places the slider at the far end
     * of the track.
     */
    public float sliderMinX;
    public float sliderMaxX;
    /**
     * Horizontal offset added to sliderBaseRect when drawing. setSliderX keeps it clamped to the
     * range sliderMinX to sliderMaxX.
     */
    public float sliderX;

    /**
     * After ACTION_DOWN this holds the finger position in slider-offset units. While dragging it
     * holds the last offset applied, which isPastThreshold reads.
     */
    public float touchX = 0f;
    /**
     * Time of ACTION_DOWN, compared in ACTION_MOVE so that a drag starts only after 80 ms.
     */
    public long downTime = 0L;

    public CheckChangeListener checkChangeListener;

    /**
     * One paint is shared by the track fill, the outline, the slider and the text, so each drawing
     * step sets its own style, colour and shadow first.
     */
    public Paint paint;
    public RectF bounds;
    public RectF trackRect;
    public RectF sliderBaseRect;
    public RectF sliderRect;

    public String sliderText = null;
    public float sliderTextSize = 10;
    public int sliderTextColor = Color.WHITE;

    public boolean soundEnabled = true;

    public ValueAnimator slideAnimator;
    /**
     * Set only through setAnimating. invalidateDrawable reads it to decide whether a ripple
     * invalidation redraws this view.
     */
    public boolean animating = false;
    public Interpolator interpolator;

    /**
     * notifyCheckChanged is called only from onTouchEvent, so the callback fires for user toggles
     * and not for programmatic setChecked calls.
     */
    public interface CheckChangeListener {
        /**
         * {@link MomoSwitchButton} check changed callback
         *
         * @param isChecked true is checked , otherwise is false
         */
        void onCheckChanged(boolean isChecked);
    }

    public MomoSwitchButton(Context context) {
        this(context, null, 0);
    }

    public MomoSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomoSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument View constructor exists only from Lollipop onward, hence the API
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MomoSwitchButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Static access to the animating flag for code outside this instance. The new value is
     * returned so it can be used inline.
     */
    public static boolean setAnimating(MomoSwitchButton button, boolean animating) {
        button.animating = animating;
        return animating;
    }

    /**
     * Static access to the private clamping setter, so code outside this instance can move the
     * slider with the same clamping and redraw.
     */
    public static void updateSliderX(MomoSwitchButton button, float sliderX) {
        button.setSliderX(sliderX);
    }

    /**
     * The paint, rectangles and default interpolator are created before any attribute is applied,
     * because onMeasure and onDraw use them without null checks.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        paint = new Paint();
        paint.setAntiAlias(true);
        bounds = new RectF();
        trackRect = new RectF();
        sliderBaseRect = new RectF();
        sliderRect = new RectF();
        interpolator = new AccelerateInterpolator();

        final Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.MomoSwitchButton, defStyleAttr, defStyleRes);

        // The value at index 8 is read as a style resource id. When it is present, that style is
        // applied first, so attributes set directly on the view override it.
        int styleId = typedArray.getResourceId(8, -1);
        if (styleId != -1) {
            TypedArray appearance = theme.obtainStyledAttributes(styleId, R.styleable.MomoSwitchButton);
            applyAttributes(appearance);
        }
        applyAttributes(typedArray);
    }

    /**
     * Only the indices actually present in the array are visited, so unset attributes keep their
     * current field values. Values applied earlier from a style reference therefore survive. The
     * array is recycled at the end, so it must not be used after this call.
     */
    public final void applyAttributes(TypedArray attributeSet) {
        if (attributeSet == null) return;
        int count = attributeSet.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = attributeSet.getIndex(i);
            if (attr == 14) {
                switchWidth = attributeSet.getDimensionPixelOffset(attr, switchWidth);

            } else if (attr == 10) {
                switchHeight = attributeSet.getDimensionPixelOffset(attr, switchHeight);

            } else if (attr == 4) {
                sliderMargin = attributeSet.getDimensionPixelOffset(attr, sliderMargin);

            } else if (attr == 2) {
                sliderOnColor = attributeSet.getColor(attr, sliderOnColor);

            } else if (attr == 3) {
                sliderOffColor = attributeSet.getColor(attr, sliderOffColor);

            } else if (attr == 9) {
                trackOnColor = attributeSet.getColor(attr, trackOnColor);

            } else if (attr == 11) {
                trackOffColor = attributeSet.getColor(attr, trackOffColor);

            } else if (attr == 12) {
                strokeColor = attributeSet.getColor(attr, strokeColor);

            } else if (attr == 0) {
                soundEnabled = attributeSet.getBoolean(attr, soundEnabled);

            } else if (attr == 1) {
                // An integer value of 1 enables sliding, and any other value disables it.
                int res = attributeSet.getInt(attr, canSlide ? 1 : 0);
                setCanSlide(res == 1);

            } else if (attr == 13) {
                setSwitchType(attributeSet.getInt(attr, switchType));

            } else if (attr == 5) {
                setSliderText(attributeSet.getString(attr));

            } else if (attr == 6) {
                setSliderTextColor(attributeSet.getColor(attr, sliderTextColor));

            } else if (attr == 7) {
                // The size is read as whole pixels, with the current float size truncated to an
                // int as the default.
                setSliderTextSize(attributeSet.getDimensionPixelSize(attr, (int) sliderTextSize));

            }

        }
        attributeSet.recycle();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMinChangeDistanceScale(float minChangeDistanceScale) {
        this.minChangeDistanceScale = minChangeDistanceScale;
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnCheckChangeListener(CheckChangeListener listener) {
        this.checkChangeListener = listener;
    }

    public void setSliderText(String sliderText) {
        this.sliderText = sliderText;
        invalidate();
    }

    public void setSliderTextColor(int sliderTextColor) {
        this.sliderTextColor = sliderTextColor;
        invalidate();
    }

    public void setSliderTextSize(float sliderTextSize) {
        this.sliderTextSize = sliderTextSize;
        invalidate();
    }

    /**
     * Changing the type also switches the layer type. Type 0 gets a ripple here, and onMeasure
     * also creates one for every type other than 1.
     */
    public void setSwitchType(int switchType) {
        this.switchType = switchType;
        if (switchType == 0) {
            // Type 0 uses a software layer. Its drawing relies on setShadowLayer for shapes, which
            // hardware rendering does not fully support on many Android versions.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            setupRipple();
        } else {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public int getSwitchType() {
        return switchType;
    }

    public String getSliderText() {
        return sliderText;
    }

    public float getSliderTextSize() {
        return sliderTextSize;
    }

    public int getSliderTextColor() {
        return sliderTextColor;
    }

    public int getSwitchWidth() {
        return switchWidth;
    }

    public int getSwitchHeight() {
        return switchHeight;
    }

    public int getSliderWidth() {
        return sliderWidth;
    }

    /**
     * Programmatic changes always ask for animation. setCheckedAnimated falls back to snapping
     * before the view has a width.
     */
    @Override
    public void setChecked(boolean isChecked) {
        setCheckedAnimated(isChecked, true);
    }

    public void setCheckedAnimated(boolean isChecked, boolean animated) {
        // This must be computed before super.setChecked, because afterwards isChecked() already
        // returns the new value. If the state is unchanged, the slider is left where it is.
        boolean changed = isChecked != isChecked();
        super.setChecked(isChecked);
        if (changed) {
            // Before layout, the slider range is not known yet, so the slider is snapped instead.
            // onMeasure sets sliderX from the checked state anyway.
            if (animated && getWidth() > 0) {
                animateSliderTo(isChecked(), sliderX);
            } else {
                setSliderX(isChecked() ? sliderMaxX : sliderMinX);
            }
        }
    }

    /**
     * Animates from startX to the end that matches isChecked. Callers pass the current sliderX, or
     * the drag position when a drag is released or cancelled.
     */
    public final void animateSliderTo(boolean isChecked, final float startX) {
        final float endX;
        final float oldSliderX = startX;

        if (isChecked) {
            endX = sliderMaxX;
        } else {
            endX = sliderMinX;
        }

        // The start is clamped into the slider range, e.g. with a range of 0 to 60 a start of 75
        // becomes 60, so the animation never begins outside the track.
        float newSliderX = oldSliderX;
        if (newSliderX > sliderMaxX) {
            newSliderX = sliderMaxX;
        } else if (newSliderX < sliderMinX) {
            newSliderX = sliderMinX;
        }

        // A single animator is built lazily and reused. Setting new values and calling start again
        // restarts it from the new start position.
        if (slideAnimator == null) {
            slideAnimator = new ValueAnimator();
            slideAnimator.setDuration(duration);
            slideAnimator.setInterpolator(interpolator);
            slideAnimator.addUpdateListener(animatorUpdateListener);
            slideAnimator.addListener(animatorListener);
        }
        slideAnimator.setFloatValues(newSliderX, endX);
        slideAnimator.start();

    }

    public final Animator.AnimatorListener animatorListener = new SwitchAnimatorListener(this);

    public final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new SwitchUpdateListener(this);

    /**
     * Clamps into range, e.g. with a range of 0 to 60, -4 becomes 0, then requests a redraw.
     */
    private void setSliderX(float sliderX) {
        this.sliderX = sliderX < sliderMinX ? sliderMinX : sliderX > sliderMaxX ? sliderMaxX : sliderX;
        invalidate();
    }


    /**
     * The view is made at least as large as the requested switch plus compound padding. The
     * requested size is then clamped to what fits, and the track and slider geometry is derived
     * from it. sliderX is reset to the end matching the checked state, so a remeasure during a
     * drag drops the drag position.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minWidth = getMeasuredWidth();
        int minHeight = getMeasuredHeight();

        minWidth = Math.max(minWidth, switchWidth + getCompoundPaddingRight() + getCompoundPaddingLeft());
        minHeight = Math.max(minHeight, switchHeight + getCompoundPaddingTop()
                + getCompoundPaddingBottom());

        setMeasuredDimension(minWidth, minHeight);

        final int paddingLeft = getCompoundPaddingLeft();
        final int paddingTop = getCompoundPaddingTop();
        final int paddingRight = getCompoundPaddingRight();
        final int paddingBottom = getCompoundPaddingBottom();
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // Example: measured width 120 with 10 px padding on each side and a switchWidth of 200
        // gives r = min(110, 210) = 110, so switchWidth becomes 100.
        int r = Math.min(width - paddingRight, paddingLeft + switchWidth);
        switchWidth = r - paddingLeft;
        int b = Math.min(height - paddingBottom, paddingTop + switchHeight);
        switchHeight = b - paddingTop;

        bounds.set(paddingLeft, paddingTop, r, b);

        // Type 1 example with no padding, a 100×40 switch and a margin of 10: the slider is 20 px
        // square at (10,10,30,30). sliderMaxX is 100 − 20 − 20 = 60, so at the maximum the
        // slider's right edge is 90, a margin away from the end.
        if (switchType == 1) {
            trackRect.set(bounds);
            sliderWidth = switchHeight - sliderMargin * 2;

            int left = paddingLeft + sliderMargin;
            int top = paddingTop + sliderMargin;
            int right = left + sliderWidth;
            int bottom = top + sliderWidth;
            sliderBaseRect.set(left, top, right, bottom);

            sliderMinX = 0f;
            sliderMaxX = bounds.right - sliderMargin * 2 - sliderWidth - paddingLeft;
            sliderX = isChecked() ? sliderMaxX : sliderMinX;
        } else {
            // Other types inset the track by the margin and let a full-height slider overlap it.
            // For a 100×40 switch the slider is 40 px square and sliderMaxX is 60, so the slider
            // reaches the right edge of bounds.
            trackRect.set(bounds.left + sliderMargin, bounds.top + sliderMargin,
                    bounds.right - sliderMargin, bounds.bottom - sliderMargin);

            sliderWidth = switchHeight;
            sliderBaseRect.set(paddingLeft, paddingTop, paddingLeft + sliderWidth,
                    paddingTop + sliderWidth);
            sliderMinX = 0f;
            sliderMaxX = bounds.right - sliderWidth - paddingLeft;
            sliderX = isChecked() ? sliderMaxX : sliderMinX;
            // Called after the geometry is set, so the ripple radii use the new measured size and
            // slider width.
            setupRipple();
        }
    }


    /**
     * Every event is consumed and the superclass handler is never called, so clicks and toggles
     * come only from this logic.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, touches are swallowed without any effect.
        if (!isEnabled()) {
            return true;
        }

        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                float eventX = event.getX();
                event.getY();
                if (canSlide) {
                    touchState = 1;
                    // Converted at once into slider-offset units, so later moves can be compared
                    // directly with sliderX.
                    touchX = toSliderX(eventX);
                    setClickable(false);
                }

                downTime = System.currentTimeMillis();

                if (ripple != null) {
                    ripple.reset();
                    ripple.drawRipple = true;
                    ripple.drawBackground = true;
                    ripple.ripplePaint.setAlpha(ripple.rippleAlpha);
                    ripple.ripplePaint.setColor(ripple.rippleColor);
                    if (ripple.radiusAnimator == null) {
                        ripple.radiusAnimator = new ValueAnimator();
                        ripple.radiusAnimator.setInterpolator(new LinearInterpolator());
                        ripple.radiusAnimator.addUpdateListener(ripple.radiusUpdateListener);
                        Animator.AnimatorListener radiusListener = ripple.radiusAnimatorListener;
                        if (radiusListener != null) {
                            ripple.radiusAnimator.addListener(radiusListener);
                        }
                    }
                    // Grows the ripple from the slider radius to half the view's smaller side.
                    // With the rippleSpeed of 10 set in setupRipple, this takes 10000 / 10 = 1000
                    // ms.
                    ripple.radiusAnimator.setFloatValues(ripple.startRadius, ripple.maxRadius);
                    ripple.radiusAnimator.setDuration(10000 / ripple.rippleSpeed);
                    ripple.radiusAnimator.start();

                    // Any running fade-in is cancelled first, so each press restarts the
                    // background fade from zero toward the background colour's alpha over 500 ms.
                    ValueAnimator backgroundAnimator = ripple.backgroundAnimator;
                    if (backgroundAnimator != null) {
                        backgroundAnimator.cancel();
                    }
                    if (ripple.backgroundAnimator == null) {
                        ripple.backgroundAnimator = ValueAnimator.ofInt(0, Color.alpha(ripple.backgroundColor));
                        ripple.backgroundAnimator.setInterpolator(new AccelerateInterpolator());
                        ripple.backgroundAnimator.setDuration(500L);
                        ripple.backgroundAnimator.addUpdateListener(ripple.backgroundUpdateListener);
                        ripple.backgroundAnimator.addListener(new RippleFadeListener(ripple));
                    }
                    ripple.backgroundAnimator.start();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canSlide) {
                    break;
                }
                float newTouchX = toSliderX(event.getX());

                switch (touchState) {
                    case 1:
                        long time = System.currentTimeMillis() - downTime;
                        // A press becomes a drag only after it has lasted 80 ms and the converted
                        // position is at least 6. Until then, a release counts as a tap.
                        if (time < 80 || newTouchX < 6) {
                            break;
                        }

                        touchState = 2;
                        if (getParent() != null) {
                            // From here on, a scrolling parent is asked not to take the gesture,
                            // so the drag is not stolen.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        touchX = newTouchX;
                        setSliderX(touchX);
                        break;
                    case 2:
                        // Moves of less than 2 px are ignored, which avoids a redraw for every
                        // tiny jitter.
                        if (Math.abs(newTouchX - touchX) < 2) {
                            break;
                        }

                        touchX = newTouchX;
                        setSliderX(touchX);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Without sliding, any release toggles the state, plays the click sound if enabled
                // and notifies the listener.
                boolean up = !canSlide;
                if (up) {
                    if (soundEnabled) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                    }
                    setChecked(!isChecked());
                    notifyCheckChanged();
                } else {
                    touchX = toSliderX(event.getX());
                    switch (touchState) {
                        case 1:
                            if (soundEnabled) {
                                playSoundEffect(SoundEffectConstants.CLICK);
                            }
                            setChecked(!isChecked());
                            notifyCheckChanged();
                            break;
                        case 2:
                            // A drag flips the state only when the slider centre has crossed the
                            // threshold. setChecked then animates on from the current sliderX.
                            if (isPastThreshold()) {
                                if (soundEnabled) {
                                    playSoundEffect(SoundEffectConstants.CLICK);
                                }
                                setChecked(!isChecked());
                                notifyCheckChanged();
                            } else {
                                // Short of the threshold, the state is kept and the slider
                                // animates back from the release position to its current end.
                                boolean checked = isChecked();
                                animateSliderTo(checked, touchX);
                            }
                            break;
                    }
                    touchX = 0f;
                    touchState = 0;
                }
                if (ripple != null) {
                    ripple.release();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag returns the slider to the end matching the unchanged state, and
                // nothing is toggled or reported.
                if (touchState == 2) {
                    animateSliderTo(isChecked(), touchX);
                }
                touchX = 0f;
                touchState = 0;
                if (ripple != null) {
                    ripple.release();
                }
                break;
        }
        return true;
    }

    /**
     * Converts a view x coordinate into the sliderX that would put the slider centre under the
     * finger. Example: with no padding, a margin of 10 and a 20 px slider, x = 50 gives 30, so the
     * slider spans 40 to 60 with its centre at 50.
     */
    public final float toSliderX(float eventX) {
        return eventX - getCompoundPaddingLeft() - sliderMargin - sliderWidth / 2f;
    }

    /**
     * Uses touchX, so the result only means something during or at the end of a drag, which is why
     * onDraw also checks touchState. Example: unchecked, switchWidth 100, scale 0.5 gives a
     * threshold of 50. With touchX 35, a margin of 10 and a 20 px slider, the centre is 55, so the
     * drag is past the threshold.
     */
    public final boolean isPastThreshold() {
        boolean checked = isChecked();
        float start = touchX + sliderMargin;
        float center = start + sliderWidth / 2f;
        float threshold = switchWidth * minChangeDistanceScale;
        return checked ? center < switchWidth - threshold : center > threshold;
    }

    /**
     * Runs after setChecked, so the listener receives the new state.
     */
    public final void notifyCheckChanged() {
        if (checkChangeListener != null) {
            checkChangeListener.onCheckChanged(isChecked());
        }
    }

    public SwitchRippleDrawable ripple;

    /**
     * The ripple is created and configured once, while its radii are recomputed on every call.
     * When it is called from setSwitchType before measuring, the measured size is 0, so maxRadius
     * is 0 and draw clears the clip path.
     */
    public final void setupRipple() {
        if (ripple == null) {
            ripple = new SwitchRippleDrawable();
            ripple.attachTo(this);
            ripple.bounded = false;
            ripple.backgroundColor = 801950924;
            ripple.rippleColor = 1875692748;
            ripple.rippleSpeed = 10;
        }
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        // Half the smaller measured side, e.g. 100×40 gives 20, using integer division.
        int max = Math.min(measuredHeight, measuredWidth) / 2;

        ripple.setCallback(this);
        ripple.maxRadius = max;
        int sliderWidth1 = sliderWidth;
        if (sliderWidth1 < 0) {
            sliderWidth1 = 0;
        }
        // Half the slider width in integer division, e.g. 25 becomes 12. A negative width counts
        // as 0.
        ripple.startRadius = (float) (sliderWidth1 / 2);
        ripple.setProgress(1.0f);
    }

    /**
     * sliderRect must be updated here, before super.draw calls onDraw, because onDraw paints from
     * it.
     */
    @Override
    public void draw(Canvas canvas) {
        sliderRect.set(sliderBaseRect.left + sliderX, sliderBaseRect.top,
                sliderBaseRect.right + sliderX, sliderBaseRect.bottom);
        if (ripple != null) {
            // keep the ripple centred on the slider and clipped to a circle around it
            float centerX = (sliderBaseRect.left + sliderX + sliderBaseRect.right + sliderX) / 2f;
            float centerY = (sliderBaseRect.top + sliderBaseRect.bottom) / 2f;
            // The ripple centre follows the slider centre at its own rates, while the clip circle
            // below is placed exactly on the slider centre.
            ripple.centerX = ripple.follow(ripple.centerX, centerX, ripple.followRateX);
            ripple.centerY = ripple.follow(ripple.centerY, centerY, ripple.followRateY);
            float maxRadius = ripple.maxRadius;
            if (maxRadius == 0f) {
                ripple.clipPath = null;
            } else {
                if (ripple.clipPath == null) {
                    ripple.clipPath = new Path();
                }
                ripple.clipPath.reset();
                ripple.clipPath.addCircle(centerX, centerY, maxRadius, Path.Direction.CCW);
            }
        }
        super.draw(canvas);
    }

    /**
     * Painting order is track fill, 1 dp outline, ripple, slider and then text, so the ripple
     * appears behind the slider.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        boolean isChecked = false;
        if (isPastThreshold() && touchState == 2) {
            isChecked = true;
        }
        // XOR previews the outcome of a drag: an unchecked switch dragged past the threshold gives
        // true ^ false = true, so the on colours appear before release.
        isChecked ^= isChecked();
        int trackColor = isChecked ? trackOnColor : trackOffColor;
        float trackRadius = trackRect.height() / 2f;
        paint.setStyle(Style.FILL);
        paint.setColor(trackColor);
        // Clears any shadow left on the shared paint from the previous slider draw, so the track
        // never gets one.
        paint.setShadowLayer(0, 0, 0, 0);
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, paint);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(UIUtil.dip2px(1f));
        paint.setColor(strokeColor);
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, paint);

        // The clip is applied inside its own save and restore, so it limits only the ripple and
        // not the slider drawn afterwards.
        if (ripple != null) {
            SwitchRippleDrawable rippleDrawable = ripple;
            if (rippleDrawable != null && rippleDrawable.active) {
                canvas.save();
                if (rippleDrawable.clipPath != null) {
                    canvas.clipPath(rippleDrawable.clipPath);
                }
                if (rippleDrawable.drawBackground) {
                    rippleDrawable.backgroundPaint.setColor(rippleDrawable.backgroundColor);
                    rippleDrawable.backgroundPaint.setAlpha(rippleDrawable.backgroundAlpha);
                    canvas.drawPaint(rippleDrawable.backgroundPaint);
                }
                if (rippleDrawable.drawRipple) {
                    canvas.drawCircle(rippleDrawable.centerX, rippleDrawable.centerY, rippleDrawable.radius, rippleDrawable.ripplePaint);
                }
                canvas.restore();
            }
        }


        // The same drag preview is recomputed for the slider colour.
        isChecked = false;
        if (isPastThreshold() && touchState == 2) {
            isChecked = true;
        }
        isChecked ^= isChecked();
        int sliderColor = !isChecked ? sliderOffColor : sliderOnColor;
        RectF rectF = sliderRect;
        float sliderRadius = rectF.height() / 2f;

        paint.setStyle(Style.FILL);
        paint.setColor(sliderColor);
        // The slider shadow is set only for type 0. It stays on the paint for the text as well,
        // until the next track fill clears it.
        if (switchType == 0) {
            paint.setShadowLayer(1, 0, 2, Color.GRAY);
        }

        canvas.drawRoundRect(rectF, sliderRadius, sliderRadius, paint);

        if (!TextUtils.isEmpty(sliderText)) {
            paint.setTextSize(sliderTextSize);
            float width = paint.measureText(sliderText);
            float x = width / 2f;
            // Centres the text horizontally: the slider's left edge plus half its width, minus
            // half the text width.
            float eventX = (rectF.width() / 2f) - x + rectF.left;
            FontMetrics fontMetrics = paint.getFontMetrics();
            float eventY = fontMetrics.bottom;
            // Moves the baseline so the glyph box is centred vertically, e.g. top −10 and bottom 3
            // give 13/2 − 3 = 3.5 px below the slider centre.
            float y = ((fontMetrics.bottom - fontMetrics.top) / 2) - eventY;
            float eventY1 = rectF.centerY() + y;
            paint.setStyle(Style.FILL);
            paint.setColor(sliderTextColor);
            canvas.drawText(sliderText, eventX, eventY1, paint);
        }
        canvas.restore();
    }

    /**
     * An invalidation from the ripple redraws the whole view, because the ripple is painted in
     * onDraw rather than as a registered drawable. While the animating flag is set, the request
     * goes to the superclass instead.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (drawable == ripple && !animating) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

}
