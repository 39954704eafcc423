/*
 * Static Android UI helpers for dp/pixel conversion, resource and screen-metric lookups, view
 * snapshots, RenderScript blur, soft-keyboard control, and show, hide and slide transitions. Many
 * helpers take no Context and read resources from AppStorage.application, so that must be set
 * before they are called. Each transition clears any running animation, starts a new one and
 * changes visibility, reporting every change to VdsAgent.onSetViewVisibility. Entering helpers
 * make the view VISIBLE right after starting so the animation is drawn. hide, slideRightOut and
 * the slideOut overloads hide the view in the animation's end callback, while hideToBottom hides
 * it at once.
 */
package com.tellavo.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

import app.device.AppStorage;

import com.tellavo.framework.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.DecimalFormat;

public class UIUtil {

    /**
     * Builds a spinner: mode 1 with pivot 0.5 on each axis turns about the view's own center, once
     * per 700 ms, and a repeat count of -1 restarts it without end until the view's animation is
     * cleared.
     */
    public static RotateAnimation buildRotateAnim() {
        RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 359.0F, 1, 0.5F, 1, 0.5F);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(700);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        return rotateAnimation;
    }

    /**
     * width and height are in dp and are measured as exact pixels, so 100 dp at density 2.0 gives
     * 200 px. If either is zero or negative, no measure is done and the existing measured size is
     * used for layout. That size is 0 if the view was never measured.
     */
    @NonNull
    public static Bitmap createBitmapFromView(@NonNull View view, int width, int height) {
        if (width > 0 && height > 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(dip2px(width), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dip2px(height), View.MeasureSpec.EXACTLY));
        }
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap viewBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return viewBitmap;
    }

    /**
     * A duration of -1 keeps the timing defined in slide_dec_in, the same as the overload that
     * takes a duration.
     */
    public static void decSlideIn(final View view, Animation.AnimationListener animListener) {
        slideIn(view, R.anim.slide_dec_in, animListener, -1);
    }

    public static void decSlideOut(final View view, Animation.AnimationListener animListener) {
        slideOut(view, R.anim.slide_dec_out, animListener, -1);
    }

    /**
     * The float dimension is truncated, not rounded, so 10.7 px becomes 10.
     */
    public static int dimen2px(@DimenRes int id) {
        return (int) (AppStorage.application.getResources().getDimension(id));
    }

    /**
     * Adding 0.5 before the int cast rounds positive results half up: 7 dp at density 1.5 is 10.5
     * + 0.5 = 11 px. The cast truncates toward zero, so -7 dp gives -10.
     */
    public static int dip2px(float dp) {
        float scale = AppStorage.application.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Same rounding as dip2px(float), but it uses the density of the given context instead of the
     * application's.
     */
    public static int dip2px(@NonNull Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The pattern "0.0" sets a minimum of one fraction digit, and afterPointNum caps the maximum.
     * With 2, 3.14159 gives "3.14" and 2 gives "2.0". A cap below the minimum also lowers the
     * minimum, so with 0, 3.4 gives "3".
     */
    public static String formatNumber(float number, int afterPointNum) {
        DecimalFormat df = new DecimalFormat("0.0");
        df.setMaximumFractionDigits(afterPointNum);
        return df.format(number);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. It returns null for a null view,
     * or when the chain ends at a context that is not a wrapper, such as the application's base
     * context.
     */
    public static Activity getActivityWithView(View view) {
        if (view != null) {
            Context context = view.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }

    /**
     * Resolves the color from the application's resources, with no activity theme.
     */
    @ColorInt
    public static int getColor(@ColorRes int resId) {
        return AppStorage.application.getResources().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return AppStorage.application.getResources().getDrawable(resId);
    }

    public static int getScreenHeight() {
        return AppStorage.application.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return AppStorage.application.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * getIdentifier returns 0 when the system dimension is absent, and getDimensionPixelSize(0)
     * then throws. The catch turns that into a 24 dp fallback.
     */
    public static int getStatusBarHeight(Context context) {
        try {
            Resources resources = context.getResources();
            int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(statusBarHeightId);
        } catch (Exception unused) {
            return dip2px(24.0f);
        }
    }

    /**
     * Returns null for a null view, otherwise the screen coordinates {x, y} of the view's top-left
     * corner.
     */
    public static int[] getViewLocaionInScreen(View view) {
        if (view == null) {
            return null;
        }
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        return iArr;
    }

    /**
     * Does nothing unless the view is VISIBLE. The 200 ms fade plays first, and INVISIBLE is set
     * only in onAnimationEnd, so the view keeps its layout space.
     */
    public static void hide(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.clearAnimation();
            AlphaAnimation hideAnim = new AlphaAnimation(1f, 0f);
            hideAnim.setDuration(200);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            view.startAnimation(hideAnim);
        }
    }

    /**
     * With no focused view, a new View built on the activity supplies the window token passed to
     * hideSoftInputFromWindow.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * Unlike hide, visibility becomes INVISIBLE right after bottom_exit starts, not when it ends.
     */
    public static void hideToBottom(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.clearAnimation();
            view.startAnimation(AnimationUtils.loadAnimation(AppStorage.application,
                    R.anim.bottom_exit));
            view.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
        }
    }

    /**
     * The inverse of dip2px with the same half-up rounding: 33 px at density 2.0 is 16.5 + 0.5 =
     * 17 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Downscales by factor before blurring, so the returned bitmap keeps the scaled size. For
     * example, 1080x1920 at 0.25 gives a 270x480 result. The blur output is copied back into that
     * scaled bitmap, and the RenderScript context is destroyed only after the copy.
     */
    public static Bitmap rsBlur(Context context, Bitmap source, int radius, float factor) {
        Bitmap inputBmp = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * factor), Math.round(source.getHeight() * factor), false);

        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, inputBmp);
        Allocation output = Allocation.createTyped(rs, input.getType());

        // ScriptIntrinsicBlur accepts a radius above 0 and up to 25, and this U8_4 kernel works on
        // four-byte pixels.
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        intrinsicBlur.setInput(input);
        intrinsicBlur.setRadius(radius);
        intrinsicBlur.forEach(output);
        output.copyTo(inputBmp);
        rs.destroy();
        return inputBmp;
    }

    /**
     * Does nothing if already VISIBLE. Visibility is set right after the fade starts so the 0-to-1
     * alpha is drawn.
     */
    public static void show(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.clearAnimation();
            AlphaAnimation showAnim = new AlphaAnimation(0f, 1f);
            showAnim.setDuration(200);
            view.startAnimation(showAnim);
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        }
    }

    /**
     * Same order as show, with the bottom_enter resource in place of a fade.
     */
    public static void showFromBottom(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.clearAnimation();
            view.startAnimation(AnimationUtils.loadAnimation(AppStorage.application, R.anim.bottom_enter));
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        }
    }

    /**
     * Passes flags 0 to the input method manager for focusView.
     */
    public static void showKeyboard(Activity activity, View focusView) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focusView, 0);
    }

    /**
     * Only acts when the view is not VISIBLE, and takes no listener.
     */
    public static void slideIn(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.clearAnimation();
            view.startAnimation(AnimationUtils.loadAnimation(AppStorage.application, R.anim.slide_in));
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        }
    }

    /**
     * Unlike slideOut(View, SlideAnimListener), this path has no visibility check and leaves the
     * view INVISIBLE rather than GONE.
     */
    public static void slideOut(final View view) {
        slideOut(view, R.anim.slide_out, null, -1);
    }

    public static void slideRightIn(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.clearAnimation();
            view.startAnimation(AnimationUtils.loadAnimation(AppStorage.application, R.anim.slide_right_in));
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        }
    }

    /**
     * Does nothing unless the view is VISIBLE. GONE is set only after the animation ends, so the
     * view's layout space is released at that point.
     */
    public static void slideRightOut(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(AppStorage.application, R.anim.slide_right_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(view, View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            view.startAnimation(anim);
        }
    }

    /**
     * Scales a pixel size designed for 320 dpi to the device's densityDpi and truncates. For
     * example, 48 at 480 dpi is 1.5 * 48 = 72.
     */
    public static int xhdpiDrawablePx(float f) {
        return (int) ((((float) AppStorage.application.getResources().getDisplayMetrics().densityDpi) / 320.0f) * f);
    }

    public static void decSlideIn(final View view, Animation.AnimationListener animListener, long duration) {
        slideIn(view, R.anim.slide_dec_in, animListener, duration);
    }

    public static void decSlideOut(final View view, Animation.AnimationListener animListener, long duration) {
        slideOut(view, R.anim.slide_dec_out, animListener, duration);
    }

    public static void slideOut(final View view, final int resId, Animation.AnimationListener animListener) {
        slideOut(view, resId, animListener, -1);
    }

    /**
     * Runs even when the view is already hidden. The caller's onAnimationEnd is called before
     * INVISIBLE is set, so the listener still sees the view in its old visibility.
     */
    public static void slideOut(final View view, final int resId, final Animation.AnimationListener animListener, long duration) {
        view.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(AppStorage.application, resId);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (animListener != null)
                    animListener.onAnimationEnd(animation);
                view.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (animListener != null)
                    animListener.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (animListener != null)
                    animListener.onAnimationStart(animation);
            }
        });
        // a negative duration keeps the duration defined in the animation resource
        if (duration >= 0) {
            anim.setDuration(duration);
        }
        view.startAnimation(anim);
    }

    /**
     * Uses the slide_in resource with its own duration. Unlike slideIn(View), it plays even when
     * the view is already VISIBLE.
     */
    public static void slideIn(final View view, final Animation.AnimationListener animListener) {
        slideIn(view, R.anim.slide_in, animListener, -1);
    }

    /**
     * The caller's onAnimEnd runs before the view becomes GONE. The listener is skipped entirely
     * when the view was not VISIBLE, because no animation starts.
     */
    public static void slideRightOut(final View view, final SlideAnimListener animListener) {
        if (view.getVisibility() == View.VISIBLE) {
            view.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(AppStorage.application, R.anim.slide_right_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animListener != null)
                        animListener.onAnimEnd();
                    view.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(view, View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            view.startAnimation(anim);
        }
    }

    public static void slideIn(final View view, final int resId, final Animation.AnimationListener animListener) {
        slideIn(view, resId, animListener, -1);
    }

    /**
     * Has no visibility check and sets VISIBLE twice: right after starting, so the entering
     * animation is drawn, and again in onAnimationEnd after the caller's listener. The second
     * setting undoes any visibility change made during the animation.
     */
    public static void slideIn(final View view, final int resId, final Animation.AnimationListener animListener, long duration) {
        view.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(AppStorage.application, resId);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (animListener != null)
                    animListener.onAnimationEnd(animation);
                view.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (animListener != null)
                    animListener.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (animListener != null)
                    animListener.onAnimationStart(animation);
            }
        });
        // a negative duration keeps the duration defined in the animation resource
        if (duration >= 0) {
            anim.setDuration(duration);
        }
        view.startAnimation(anim);
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
    }

    /**
     * Unlike the resource-based slideOut overloads, this one acts only on a VISIBLE view and ends
     * with GONE, calling onAnimEnd just before that.
     */
    public static void slideOut(final View view, final SlideAnimListener animListener) {
        if (view.getVisibility() == View.VISIBLE) {
            view.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(AppStorage.application, R.anim.slide_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animListener != null)
                        animListener.onAnimEnd();
                    view.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(view, View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            view.startAnimation(anim);
        }
    }

    /**
     * A single end-only callback used by slideRightOut and slideOut. It is invoked from the
     * animation's end before the view is set to GONE.
     */
    public static abstract interface SlideAnimListener {

        public abstract void onAnimEnd();

    }

}
