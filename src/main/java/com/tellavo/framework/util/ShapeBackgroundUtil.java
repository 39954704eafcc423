/*
 * Builds view backgrounds in code instead of XML shape resources. Most methods create a new
 * GradientDrawable, then set a solid color or a gradient, a rectangle or oval shape, corner radii
 * and sometimes a stroke, and return it. getRoundCornerDrawableSelector combines two such
 * rectangles in a StateListDrawable to give a pressed state. Radii, stroke widths and sizes are
 * used in pixels as passed, except for the fixed 0.5dp stroke that UIUtil.dip2px converts. No
 * state is shared, so each call returns its own drawable.
 */
package com.tellavo.framework.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import androidx.annotation.ColorInt;

/**
 *Android中通过java代码设置各种类型背景（圆形、圆角、椭圆、梯度等）
 */
public class ShapeBackgroundUtil {
    /**
     * 圆角矩形边角弧度
     *
     * @param boundWidth
     * @param cornerColor 填充颜色
     * @return
     */
    static public Drawable getRoundCornerDrawable(int boundWidth, @ColorInt int cornerColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(cornerColor);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // A single radius rounds all four corners equally; for example, 8 gives an 8px arc at each
        // corner.
        gradientDrawable.setCornerRadius(boundWidth);
        return gradientDrawable;
    }

    /**
     * 圆矩形边角弧度
     *
     * @param topLeft
     * @param topRight
     * @param bottomRight
     * @param bottomLeft
     * @param gradientColor1 渐变色（by setColors）
     * @param gradientColor2
     * @return
     */
    static public Drawable getRoundCornerDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft, @ColorInt int gradientColor1, @ColorInt int gradientColor2) {
        // Passes stroke width 0 and stroke color 0, which is fully transparent, so no outline
        // shows.
        return getRoundCornerDrawable(topLeft, topRight, bottomRight, bottomLeft, gradientColor1, gradientColor2, 0, 0);
    }

    /**
     * 圆矩形边角弧度
     *
     * @param topLeft
     * @param topRight
     * @param bottomRight
     * @param bottomLeft
     * @param gradientColor1 渐变色（by setColors）
     * @param gradientColor2
     * @return
     */
    static public Drawable getRoundCornerDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft, @ColorInt int gradientColor1, @ColorInt int gradientColor2, @ColorInt int strokeColor, int strokeWidth) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // mutate gives this drawable its own constant state, so the setters below affect only it
        // and not other drawables sharing that state.
        gradientDrawable.mutate();
        int[] colors = new int[]{
                gradientColor1,
                gradientColor2
        };

        gradientDrawable.setColors(colors);
        // TL_BR runs from gradientColor1 at the top-left to gradientColor2 at the bottom-right.
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Radii go as x,y pairs in the order top-left, top-right, bottom-right, bottom-left; for
        // example, arguments 10, 10, 0, 0 round only the top two corners.
        gradientDrawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});//left top ,right
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    /**
     * 纯色椭圆
     * @param colorInt
     * @return
     */
    static public Drawable getOvalCornerDrawable(@ColorInt int colorInt) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(colorInt);
        // The oval fills the view's bounds, so it is a circle only when the view is square.
        gradientDrawable.setShape(GradientDrawable.OVAL);

        return gradientDrawable;
    }

    /**
     * 圆形背景
     * @param color
     * @return
     */
    static public Drawable getRoundDrawable(@ColorInt int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // A 1x1 intrinsic size keeps the drawable from enlarging the view, and as a background it
        // stretches to the view's bounds.
        gradientDrawable.setSize(1,1);


        return gradientDrawable;
    }

    /**
     * 底部圆角矩形边角弧度
     *
     * @param boundWidth
     * @param cornerColor 填充颜色
     * @return
     */
    static public Drawable getBottomRoundCornerDrawable(int boundWidth, @ColorInt int cornerColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(cornerColor);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The top-left and top-right radii are 0 and both bottom corners get boundWidth; for
        // example, 12 gives {0,0,0,0,12,12,12,12}.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, boundWidth, boundWidth, boundWidth, boundWidth});//left top ,right

        return gradientDrawable;
    }

    /**
     * 带描边的渐变色圆角矩形
     *
     * @param radius
     * @param colors 渐变色（by setColors）
     * @param strokeColor 描边颜色
     * @return
     */
    static public Drawable getBottomRoundCornerDrawable(int radius, int[] colors, @ColorInt int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(colors);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // RIGHT_LEFT places colors[0] at the right edge and the last color at the left.
        gradientDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        gradientDrawable.setStroke(UIUtil.dip2px(0.5F), strokeColor);
        // setCornerRadius applies radius to all four corners, so this shape is rounded at the top
        // as well as the bottom.
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * 渐变色椭圆
     *
     * @param gradientColor1 渐变色（by setColors）
     * @param gradientColor2
     * @return
     */
    static public Drawable getRoundGradientDrawable(@ColorInt int gradientColor1, @ColorInt int gradientColor2) {
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.LOLLIPOP) {
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.mutate();
        int[] colors = new int[]{
                gradientColor1,
                gradientColor2
        };
        gradientDrawable.setColors(colors);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        // With OVAL, corner radii do not apply; the gradient fills the ellipse drawn within the
        // bounds.
        gradientDrawable.setShape(GradientDrawable.OVAL);
        return gradientDrawable;
    }

    /**
     * 渐变色圆角矩形
     *
     * @param gradientColor1 渐变色（by setColors）
     * @param gradientColor2
     * @return
     */
    static public Drawable getRoundCornerGradientDrawable(int boundWidth, @ColorInt int gradientColor1, @ColorInt int gradientColor2) {
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.LOLLIPOP) {
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.mutate();
        int[] colors = new int[]{
                gradientColor1,
                gradientColor2
        };
        gradientDrawable.setColors(colors);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // All four corners share boundWidth, unlike getBottomRoundCornerGradientDrawable, which
        // rounds only the bottom pair.
        gradientDrawable.setCornerRadius(boundWidth);
        return gradientDrawable;
    }

    /**
     * 底部圆角 渐变色
     *
     * @param radius
     * @param gradientColor1 渐变色（by setColors）
     * @param gradientColor2
     * @return
     */
    static public Drawable getBottomRoundCornerGradientDrawable(int radius, @ColorInt int gradientColor1, @ColorInt int gradientColor2) {
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.LOLLIPOP) {
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.mutate();
        int[] colors = new int[]{
                gradientColor1,
                gradientColor2
        };
        gradientDrawable.setColors(colors);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Only the bottom two corners get radius; the top pair stay square.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});//左上 ,右上，右下，左下
        return gradientDrawable;
    }

    static public Drawable getGradientDrawable(@ColorInt int gradientColor1, @ColorInt int gradientColor2, GradientDrawable.Orientation orientation) {
        // Delegates with radius 0, which gives square corners, and passes the two colors as the
        // varargs array.
        return getGradientDrawable(orientation, 0, gradientColor1, gradientColor2);
    }

    /**
     * 指定方向的渐变色圆角矩形
     *
     * @param radius
     * @param gradientColor1 渐变色（by setColors）
     * @param gradientColor2
     * @param orientation
     * @return
     */
    static public Drawable getRoundCornerGradientDrawable(int radius, @ColorInt int gradientColor1, @ColorInt int gradientColor2, GradientDrawable.Orientation orientation) {
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.LOLLIPOP) {
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.mutate();
        int[] colors = new int[]{
                gradientColor1,
                gradientColor2
        };
        gradientDrawable.setColors(colors);
        gradientDrawable.setOrientation(orientation);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Every corner gets the same radius, the same result a single setCornerRadius call would
        // give.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});//左上 ,右上，右下，左下
        return gradientDrawable;
    }

    /**
     * gradientColors goes straight to setColors and is spread evenly along orientation; for
     * example, three colors put the middle one halfway.
     */
    static public Drawable getGradientDrawable(GradientDrawable.Orientation orientation, int radius,@ColorInt int... gradientColors) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.mutate();
        gradientDrawable.setColors(gradientColors);
        gradientDrawable.setOrientation(orientation);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        return gradientDrawable;
    }

    /**
     * 按下时变色的圆角矩形
     *
     * @param onClickColor
     * @return
     */
    static public Drawable getRoundCornerDrawableSelector(int radius, @ColorInt int defaultColor, @ColorInt int onClickColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();//Selector support
        // StateListDrawable uses the first entry whose state set matches, so the pressed entry
        // must come before the catch-all.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getRoundCornerDrawable(radius, onClickColor));//on Click
        // An empty state set matches every state, so it serves as the default; placed first, it
        // would hide the pressed color.
        stateListDrawable.addState(new int[]{}, getRoundCornerDrawable(radius, defaultColor));//default  state is {} !!!
        return stateListDrawable;
    }

    /**
     * 描边圆角矩形
     *
     * @param boundWidth
     * @param cornerColor
     * @return
     */
    static public Drawable getStrokeDrawable(int boundWidth, @ColorInt int cornerColor, int stroke) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // cornerColor colors a stroke that is stroke pixels wide; no fill color is set in this
        // method.
        gradientDrawable.setStroke(stroke, cornerColor);
        gradientDrawable.setCornerRadius(boundWidth);
        return gradientDrawable;
    }

    /**
     * 带描边的圆形背景
     * @param strokeWidth
     * @param strokeColor
     * @param fillColor
     * @return
     */
    static public Drawable getRoundDrawable(int strokeWidth, @ColorInt int strokeColor, @ColorInt int fillColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // A width of 0 or less skips the outline and leaves only the fill.
        if(strokeWidth>0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        }
        gradientDrawable.setColor(fillColor);
        return gradientDrawable;
    }

}
