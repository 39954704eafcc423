/*
 * Draws and animates a pill-shaped on/off switch with a round thumb. onSizeChanged fits a track
 * into the padded area at the height-to-width ratio and caches the paths and positions. onDraw
 * reads those values and advances two progress values one step per frame, re-invalidating until
 * both reach zero. A tap, toggleSwitch or setOpened goes through refreshState, which records the
 * previous and the new state, and onDraw picks the thumb's path from their difference. Only the
 * opened flag is kept through SavedState.
 */
package com.zenmerex.moxie.fusion.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import app.fusion.render.SavedStateCreator;
import app.fusion.render.SwitchViewWrapper;
import app.util.CommonUtils;

import com.zenmerex.moxie.R;

public class SwitchView extends View {
    /**
     * The states are ordered so that state minus lastState, from -3 to 3, tells onDraw both the
     * direction and the span of the thumb's move; the two transitional values sit between OFF and
     * ON.
     */
    private static final int STATE_OFF = 1;
    private static final int STATE_TURNING_ON = 2;
    private static final int STATE_TURNING_OFF = 3;
    private static final int STATE_ON = 4;
    
    public float switchRight;
    public float centerX;
    public float centerY;
    /**
     * Full scale of the colorBackground overlay on the track; it is 1 while strokeWidth is 0.
     */
    public float backgroundScale;
    /**
     * Largest stretch of the thumb's right half during a move, set to 0.2 of shadowRadius.
     */
    public float barOffset;
    public float shadowRadius;
    public float strokeWidth;
    public float barWidth;
    public float barLeft;
    public float barRight;
    /**
     * Left x of the thumb when on; the two Offset positions sit barOffset inside the on end and
     * the off end.
     */
    public float barOnPosition;
    public float barOnOffsetPosition;
    public float barOffOffsetPosition;
    public float barOffPosition;
    public float shadowOffset;
    public OnStateChangedListener listener = new SwitchViewWrapper(this);
    /**
     * Both progress values run from 1 down to 0, dropping by animationSpeed on each drawn frame; 1
     * means an animation has just started and 0 that it has ended.
     */
    public float bgAnimProgress;
    public float thumbAnimProgress;
    /**
     * A factor of 2 makes getInterpolation return the progress to the fourth power, so 0.5 maps to
     * 0.0625; because progress falls from 1, the eased value changes most in the first frames.
     */
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator(2);
    public final Paint paint = new Paint();
    public final Path backgroundPath = new Path();
    public final Path barPath = new Path();
    public final Path innerCirclePath = new Path();
    public final RectF barRect = new RectF();
    public final RectF innerCircleRect = new RectF();
    public int colorPrimary;
    public int colorPrimaryDark;
    public int colorOff;
    public int colorShadow;
    public int colorBar;
    public int colorBackground;
    /**
     * Track height divided by width, used both for measuring and for fitting the track into the
     * view.
     */
    public float ratioAspect = 0.68f;
    /**
     * Subtracted from each progress on every frame, so an animation starting at 1 lasts about ten
     * frames.
     */
    public float animationSpeed = 0.1f;
    /**
     * Stays false until onSizeChanged finds room inside the padding; onDraw draws nothing while it
     * is false.
     */
    public boolean canDraw = false;
    /**
     * Holds one of the four STATE_ constants; lastState keeps the value from before the latest
     * refreshState.
     */
    public int state;
    public int lastState;
    public boolean hasShadow;
    /**
     * Tells whether the switch counts as on; refreshState changes it only on reaching ON or OFF,
     * and it is the only value saved across instance state.
     */
    public boolean isOpened;
    public View.OnClickListener onClickListener;
    public RadialGradient shadowGradient;
    
    public SwitchView(Context context) {
        this(context, (AttributeSet) null);
    }
    
    /**
     * Starts an animated move to ON or OFF and does nothing when the switch already rests there.
     * The background animation restarts only from OFF or TURNING_ON toward ON, or from ON or
     * TURNING_OFF toward OFF; coming from the other transitional state, only the thumb animation
     * restarts.
     */
    public void toggleSwitch(boolean opened) {
        int newState = opened ? STATE_ON : STATE_OFF;
        if ( newState != state ) {
            if ( newState == STATE_ON && (state == STATE_OFF || state == STATE_TURNING_ON) ) {
                bgAnimProgress = 1;
            } else if ( newState == STATE_OFF && ( state == STATE_ON || state == STATE_TURNING_OFF ) ) {
                bgAnimProgress = 1;
            }
            thumbAnimProgress = 1;
            
            refreshState(newState);
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if ( !canDraw ) {
            return;
        }
        
        paint.setAntiAlias(true);
        // TURNING_OFF still counts as on, so the colors and the inner circle keep the on look
        // until the state reaches OFF.
        boolean isOn = (state == STATE_ON || state == STATE_TURNING_OFF);
        
        //画背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isOn ? colorPrimary : colorOff);
        
        // The track is filled first in the on or off color; the scaled overlay drawn next covers
        // it in part or in full.
        canvas.drawPath(backgroundPath, paint);
        // Each frame steps both progresses down by animationSpeed and clamps them at 0, so drawing
        // is what advances the animation.
        bgAnimProgress = (bgAnimProgress - animationSpeed > 0.0F ? bgAnimProgress - animationSpeed : 0.0F);
        thumbAnimProgress = (thumbAnimProgress - animationSpeed > 0.0F ? thumbAnimProgress - animationSpeed : 0.0F);
        float backgroundInterpolation = interpolator.getInterpolation(bgAnimProgress);
        float thumbInterpolation = interpolator.getInterpolation(thumbAnimProgress);
        //背景色的缩放比例和缩放中心的偏移量
        float backgroundRadiusScale = backgroundScale * (isOn ? backgroundInterpolation : 1.0F - backgroundInterpolation);
        // The scale pivot slides from centerX toward the right end and stops shadowRadius short of
        // switchRight: it is fully right when the switch rests on and at the center when it rests
        // off.
        float backgroundPivotOffset = (switchRight - centerX - shadowRadius)
                * (isOn ? 1.0F - backgroundInterpolation : backgroundInterpolation);
        
        canvas.save();
        //背景色，等比缩放
        canvas.scale(backgroundRadiusScale, backgroundRadiusScale, centerX + backgroundPivotOffset, centerY);
        paint.setColor(colorBackground);
        canvas.drawPath(backgroundPath, paint);
        canvas.restore();
        canvas.save();
        //根据状态改变offsetThumbX
        float offsetThumbX;
        // The state difference picks the thumb's path. For example, a tap from OFF ends with
        // lastState TURNING_ON and state ON, a difference of 2, so the thumb moves from
        // barOffPosition at interpolation 1 to barOnPosition at 0. A direct change from OFF to ON
        // gives 3. The default case covers equal states and shows the thumb at rest.
        switch ( state - lastState ) {
            case -3:
                // Reached by a direct change from ON to OFF, such as setOpened(false) or
                // toggleSwitch(false) from ON; CommonUtils.mapRange receives the interpolation,
                // which falls from 1 to 0.
                offsetThumbX = CommonUtils.mapRange(barOnPosition, barOffPosition, thumbInterpolation, barOffPosition);
                break;
            case -2:
                if ( state == STATE_OFF ) {
                    // A tap from ON ends here, with lastState TURNING_OFF and state OFF.
                    offsetThumbX = CommonUtils.mapRange(barOnOffsetPosition, barOffPosition, thumbInterpolation, barOffPosition);
                } else if ( state == STATE_TURNING_ON ) {
                    offsetThumbX = CommonUtils.mapRange(barOnPosition, barOffOffsetPosition, thumbInterpolation, barOffOffsetPosition);
                } else {
                    offsetThumbX = 0.0F;
                }
                break;
            case -1:
                if ( state == STATE_TURNING_OFF ) {
                    offsetThumbX = CommonUtils.mapRange(barOnPosition, barOnOffsetPosition, thumbInterpolation, barOnOffsetPosition);
                } else if ( state == STATE_OFF ) {
                    offsetThumbX = barOffPosition;
                } else {
                    offsetThumbX = 0.0F;
                }
                break;
            case 1:
                if ( state == STATE_TURNING_ON ) {
                    offsetThumbX = barOffPosition;
                } else if ( state == STATE_ON ) {
                    // Going from TURNING_OFF back to ON, the thumb returns from
                    // barOnOffsetPosition at interpolation 1 to barOnPosition at 0.
                    offsetThumbX = barOnPosition - (barOnPosition - barOnOffsetPosition) * thumbInterpolation;
                } else {
                    offsetThumbX = 0.0F;
                }
                break;
            case 2:
                if ( state == STATE_ON ) {
                    offsetThumbX = barOnPosition - (barOnPosition - barOffPosition) * thumbInterpolation;
                } else if ( state == STATE_TURNING_OFF ) {
                    offsetThumbX = barOnOffsetPosition - (barOnOffsetPosition - barOffPosition) * thumbInterpolation;
                } else {
                    offsetThumbX = 0.0F;
                }
                break;
            case 3:
                offsetThumbX = barOnPosition - (barOnPosition - barOffPosition) * thumbInterpolation;
                break;
            default:
                if ( state == STATE_OFF ) {
                    offsetThumbX = barOffPosition;
                } else if ( state == STATE_ON ) {
                    offsetThumbX = barOnPosition;
                } else {
                    offsetThumbX = 0.0F;
                }
                break;
        }
        //移动到圆形滑块的位置
        canvas.translate( offsetThumbX - barOffPosition, shadowOffset);
        boolean isPending = (state == STATE_TURNING_OFF || state == STATE_TURNING_ON);
        // Stretch factor for the thumb's right half. Outside the transitional states it equals the
        // interpolation, so a thumb that has just started moving is widest and narrows back to a
        // circle as the animation ends.
        float offsetTrackX = isPending ? 1.0F - thumbInterpolation : thumbInterpolation;
        barPath.reset();
        //圆形滑块的矩形
        barRect.left = barLeft + strokeWidth / 2.0f;
        barRect.right = barRight - strokeWidth / 2.0f;
        // The left half-circle uses the unshifted rect. The right half below is pushed right by
        // offsetTrackX times barOffset, and arcTo joins the two halves with straight edges into a
        // pill.
        barPath.arcTo(barRect, 90.0F, 180.0F);
        //加上偏移量的圆形滑块矩形
        barRect.left = barLeft + offsetTrackX * barOffset + strokeWidth / 2.0f;
        barRect.right = (offsetTrackX * barOffset + barRight) - strokeWidth / 2.0f;
        barPath.arcTo(barRect, 270.0F, 180.0F);
        barPath.close();
        
        //圆形滑块内的小圆
        innerCirclePath.reset();
        // Two half arcs on the same rect close into a full circle, a third of barWidth across and
        // centered in the thumb.
        innerCirclePath.arcTo(innerCircleRect, 90.0F, 180.0F);
        innerCirclePath.arcTo(innerCircleRect, 270.0F, 180.0F);
        innerCirclePath.close();
        //画圆形滑块的shadow
        if ( hasShadow ) {
            paint.setStyle(Paint.Style.FILL);
            // The gradient was built around the thumb's off position; because it is applied after
            // the translate, the canvas matrix moves it along with the thumb.
            paint.setShader(shadowGradient);
            canvas.drawPath(barPath, paint);
            paint.setShader(null);
        }
        //重新移动原点的位置
        canvas.translate(0.0F, -shadowOffset);
        //画圆形滑块
        float thumbScale = isOn ? 9.0F / 16.0F : 0.25F;
        //圆形滑块的位置居中
        canvas.scale(thumbScale, thumbScale, barWidth / 2.0F, barWidth / 2.0F);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colorBar);
        canvas.drawPath(barPath, paint);
        //画圆形滑块中间的小圆
        if ( isOn ) {
            paint.setColor(colorPrimary);
            canvas.drawPath(innerCirclePath, paint);
        }
        
        // Resetting clears the shader, style and color, so the next frame starts from a known
        // paint and turns anti-aliasing back on first.
        paint.reset();
        //动画未结束时继续重绘
        if ( bgAnimProgress > 0.0F || thumbAnimProgress > 0.0F ){
            invalidate();
        }
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //如果widthMeasureSpec不是EXACTLY进入该case
        int modeSpecSize;
        // When the width is not fixed, the switch asks for 56 dp rounded to whole pixels plus
        // horizontal padding, capped by an AT_MOST limit; at density 2.0 that is 112 px plus
        // padding.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            modeSpecSize = (int) (56 * getResources().getDisplayMetrics().density + 0.5f) + getPaddingLeft()
                    + getPaddingRight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                modeSpecSize = Math.min(modeSpecSize,
                        MeasureSpec.getSize(widthMeasureSpec));
            }
        } else {
            modeSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        }
        
        int suggestHeight;
        
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // A height that is not fixed follows the chosen width, padding included, times
            // ratioAspect, plus vertical padding: a 112 px width gives 76 px at 0.68 before
            // padding.
            suggestHeight = (int) (modeSpecSize * ratioAspect) + getPaddingTop()
                    + getPaddingBottom();
            
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                suggestHeight = Math.min(suggestHeight,
                        MeasureSpec.getSize(heightMeasureSpec));
            }
        } else {
            suggestHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        
        setMeasuredDimension(modeSpecSize, suggestHeight);
    }
    
    @Override
    public void onRestoreInstanceState (Parcelable parcelable) {
        // The cast needs the SavedState built by onSaveInstanceState, and any other Parcelable
        // throws ClassCastException; state is then set straight to ON or OFF from the saved flag.
        SwitchView.SavedState ss = (SwitchView.SavedState)parcelable;
        super.onRestoreInstanceState(ss.getSuperState());
        isOpened = ss.isOpened;
        state = isOpened ? STATE_ON : STATE_OFF;
        invalidate();
    }
    
    @Override
    public Parcelable onSaveInstanceState () {
        Parcelable superState = super.onSaveInstanceState();
        // Animation progress and lastState are not saved, only isOpened.
        SwitchView.SavedState ss = new SwitchView.SavedState(superState);
        ss.isOpened = isOpened;
        return ss;
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout is computed only when some area remains inside the padding; otherwise canDraw
        // stays false and onDraw skips drawing.
        canDraw = (w > getPaddingLeft() + getPaddingRight())
                && (h > getPaddingTop() + getPaddingBottom());
        if ( canDraw ) {
            int drawingWidth = w - getPaddingLeft() - getPaddingRight();
            int drawingHeight = h - getPaddingTop() - getPaddingBottom();
            int contentTop;
            int contentLeft;
            int contentRight;
            int contentBottom;
            // The track keeps ratioAspect. A view taller than that ratio gets equal space above
            // and below: a 100 by 100 drawing area at 0.68 gives a 68 px track with 16 px above
            // and below it.
            if ( (float) drawingWidth * ratioAspect < (float) drawingHeight ) {
                contentLeft = getPaddingLeft();
                contentRight = w - getPaddingRight();
                int extraHeight =
                        (int) ((float) drawingHeight - (float) drawingWidth * ratioAspect);
                int topPadding = extraHeight / 2;
                contentTop = getPaddingTop() + topPadding;
                contentBottom = getHeight() - getPaddingBottom() - topPadding;
            } else {
                // A view wider than the ratio is inset equally on both sides: a 200 by 68 area at
                // 0.68 fits a track about 100 px wide, leaving roughly 50 px on each side. The int
                // cast comes before the halving.
                int contentWidth = (int) ((float) drawingWidth - (float) drawingHeight / ratioAspect) / 2;
                contentLeft = getPaddingLeft() + contentWidth;
                contentRight = this.getWidth() - getPaddingRight() - contentWidth;
                contentTop = this.getPaddingTop();
                contentBottom = this.getHeight() - this.getPaddingBottom();
            }
            
            shadowOffset = 0.0F;
            float switchLeft = (float) contentLeft;
            float switchTop = (float) contentTop + shadowOffset;
            this.switchRight = (float) contentRight;
            float switchBottom = (float) contentBottom - shadowOffset;
            float switchHeight = switchBottom - switchTop;
            this.centerX = (this.switchRight + switchLeft) / 2.0F;
            this.centerY = (switchBottom + switchTop) / 2.0F;
            this.barLeft = switchLeft;
            // The thumb's diameter equals the track height, so barOnPosition, the thumb's left
            // edge when on, is switchRight minus that height.
            this.barWidth = switchHeight;
            this.barRight = switchLeft + this.barWidth;
            // shadowRadius is 3/32 of the thumb diameter and barOffset is a fifth of that: a 68 px
            // track gives 6.375 and 1.275.
            this.shadowRadius = this.barWidth / 2.0F * 3.0F / 16.0F;
            this.barOffset = this.shadowRadius * 0.2F;
            this.strokeWidth = 0.0F;
            this.barOnPosition = this.switchRight - this.barWidth;
            this.barOnOffsetPosition = this.barOnPosition - this.barOffset;
            this.barOffPosition = switchLeft;
            this.barOffOffsetPosition = this.barOffPosition + this.barOffset;
            // With strokeWidth at 0, the overlay's full scale is 1.
            this.backgroundScale = 1.0F - this.strokeWidth / switchHeight;
            this.backgroundPath.reset();
            RectF backgroundRect = new RectF();
            backgroundRect.top = switchTop;
            backgroundRect.bottom = switchBottom;
            backgroundRect.left = switchLeft;
            backgroundRect.right = switchLeft + switchHeight;
            // In Android's clockwise degrees, start angle 90 is the bottom of the left end's
            // circle, so the first arc is the left half and the second arc runs over the right
            // end; arcTo and close fill in the straight top and bottom edges.
            this.backgroundPath.arcTo(backgroundRect, 90.0F, 180.0F);
            backgroundRect.left = this.switchRight - switchHeight;
            backgroundRect.right = this.switchRight;
            this.backgroundPath.arcTo(backgroundRect, 270.0F, 180.0F);
            this.backgroundPath.close();
            this.barRect.left = this.barLeft;
            this.barRect.right = this.barRight;
            this.barRect.top = switchTop + this.strokeWidth / 2.0F;
            this.barRect.bottom = switchBottom - this.strokeWidth / 2.0F;
            // The inner circle sits a third of the thumb width in from each side, which leaves a
            // circle a third of the diameter across.
            float innerCircleInset = (this.barRight - this.barLeft) * 1.0F / 3.0F;
            this.innerCircleRect.left = this.barLeft + innerCircleInset;
            this.innerCircleRect.right = this.barRight - innerCircleInset;
            this.innerCircleRect.top = switchTop + this.strokeWidth / 2.0F + innerCircleInset;
            this.innerCircleRect.bottom = switchBottom - this.strokeWidth / 2.0F - innerCircleInset;
            // Only the RGB channels of colorShadow are kept; the gradient fades from alpha 200 at
            // the thumb's center to 25 at shadowRadius and clamps to that value beyond it.
            int shadowRed = this.colorShadow >> 16 & 255;
            int shadowGreen = this.colorShadow >> 8 & 255;
            int shadowBlue = this.colorShadow & 255;
            this.shadowGradient = new RadialGradient((this.barRight + this.barLeft) / 2.0F, this.centerY, this.shadowRadius,
                    Color.argb(200, shadowRed, shadowGreen, shadowBlue), Color.argb(25, shadowRed, shadowGreen, shadowBlue),
                    Shader.TileMode.CLAMP);
        }
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        // A tap is taken only when at least one progress is 0, so it is ignored while the
        // background and thumb animations are both still running.
        if ( (this.state == STATE_ON || this.state == STATE_OFF
                 || this.state == STATE_TURNING_OFF || this.state == STATE_TURNING_ON)
                && this.bgAnimProgress * this.thumbAnimProgress == 0.0F) {
            switch (event.getAction()) {
                // Returning true on down keeps the following events, including the up, coming to
                // this view.
                case MotionEvent.ACTION_DOWN: {
                    return true;
                }
                
                case MotionEvent.ACTION_UP: {
                    // Moves to the transitional state, then settles into ON or OFF.
                    this.lastState = this.state;
                    this.thumbAnimProgress = 1;
                    if ( this.state == STATE_OFF
                            || this.state == STATE_TURNING_ON) {
                        // refreshState first moves to TURNING_ON. toggleSwitch(true) then restarts
                        // the background animation and settles on ON, which leaves lastState at
                        // TURNING_ON for onDraw.
                        refreshState(STATE_TURNING_ON);
                        this.toggleSwitch(true);
                    } else if (this.state == STATE_ON
                            || this.state == STATE_TURNING_OFF) {
                        refreshState(STATE_TURNING_OFF);
                        this.toggleSwitch(false);
                    }
                    
                    // The click listener is called here directly, after the state has changed.
                    if ( this.onClickListener != null ) {
                        this.onClickListener.onClick(this);
                    }
                }
            }
        }
        
        return super.onTouchEvent(event);
    }
    
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Both copies are kept: the superclass holds its own, and onTouchEvent calls this field
        // itself on a tap.
        super.setOnClickListener(listener);
        this.onClickListener = listener;
    }
    
    public void setOnStateChangedListener(
            SwitchView.OnStateChangedListener listener) {
        // Null is rejected, so listener is never null.
        if (listener != null) {
            this.listener = listener;
        } else {
            throw new IllegalArgumentException("empty listener");
        }
    }
    
    /**
     * Unlike toggleSwitch, this leaves the progress values as they are, so when no animation is
     * running the thumb jumps to the new end at once.
     */
    public void setOpened(boolean newstate) {
        int newState = newstate ? STATE_ON : STATE_OFF;
        if (newState != this.state) {
            this.refreshState(newState);
        }
        
    }
    
    public void setShadow(boolean shadow) {
        this.hasShadow = shadow;
        this.invalidate();
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SwitchView);
        // The styleable is read by index, and the defaults apply when an attribute is not set.
        this.colorPrimary = a.getColor(6, 0xFF4BD763);
        this.colorPrimaryDark = a.getColor(7, 0xFF3AC652);
        this.colorOff = a.getColor(4, 0xFFE3E3E3);
        a.getColor(5, 0xFFBFBFBF);
        this.colorShadow = a.getColor(9, 0xFF333333);
        this.colorBar = a.getColor(0, 0xFFFFFFFF);
        this.colorBackground = a.getColor(1, 0xFFFFFFFF);
        ratioAspect = a.getFloat(8, 0.68f);
        hasShadow = a.getBoolean(2, true);
        isOpened = a.getBoolean(3, false);
        // lastState starts equal to state, so the first draw takes the default case and shows the
        // thumb at rest.
        state = isOpened ? STATE_ON : STATE_OFF;
        lastState = state;
        a.recycle();
        
        // Theme colors are used only when both primary colors still equal the built-in defaults
        // and the platform is Lollipop or later. Each theme color replaces a default only if it
        // resolves to a color int, and any exception keeps the defaults.
        if (colorPrimary == 0xFF4BD763 && colorPrimaryDark == 0xFF3AC652) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TypedValue typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValue, true);
                    if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                            && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                        colorPrimary = typedValue.data;
                    }
                    TypedValue typedValue2 = new TypedValue();
                    context.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, typedValue2, true);
                    if (typedValue2.type >= TypedValue.TYPE_FIRST_COLOR_INT
                            && typedValue2.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                        colorPrimaryDark = typedValue2.data;
                    }
                }
            } catch (Exception e) {
            }
        }
        
    }
    
    /**
     * Transitional states leave isOpened unchanged. lastState keeps the previous state for
     * onDraw's difference, and postInvalidate lets the redraw request come from any thread.
     */
    public final void refreshState(int newState) {
        if ( !isOpened && newState == STATE_ON ) {
            isOpened = true;
        } else if ( isOpened && newState == STATE_OFF ) {
            isOpened = false;
        }
        lastState = state;
        state = newState;
        this.postInvalidate();
    }
    
    public interface OnStateChangedListener {
    }
    
    /**
     * The parcel holds the superclass state followed by one int, 1 for opened and 0 for closed,
     * and the Parcel constructor reads them back in that order.
     */
    public static final class SavedState extends BaseSavedState {
        
        public static final Creator<SwitchView.SavedState> CREATOR = new SavedStateCreator();
        
        public boolean isOpened;
        
        /**
         * Delegates to the Parcel constructor.
         */
        public SavedState(Parcel in, SwitchViewWrapper wrapper) {
            this(in);
        }
        
        public SavedState(Parcelable superState) {
            super(superState);
        }
        
        public SavedState(Parcel in) {
            super(in);
            this.isOpened = 1 == in.readInt();
        }
        
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.isOpened ? 1 : 0);
        }
        
        @Override
        public int describeContents() {
            return 0;
        }
    }
}
