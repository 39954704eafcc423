/*
 * Adds pinch-zoom and drag-to-pan to a child view inside a ZoomParentRelativeLayout, using a
 * GestureDetector and a ScaleGestureDetector built here and fed by the parent's touch dispatch. A
 * pinch scales the child around the finger focus. scaleFactor, transX and transY mirror the view's
 * own scale and translation. Dragging pans only between pinches and only while the child is not at
 * scale 1. When a pinch ends or the last finger lifts, handleTouchEnd animates the child back
 * inside bounds, recentres it, or returns it to scale 1, all measured against the oriZoomRect that
 * updateOriZoomRect records.
 */
package com.tellavo.zao.recorder.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tellavo.zao.recorder.RecorderUtil;

public class ZoomHelper {
    public static final String TAG = "ZoomHelper";
    public static final boolean DEBUG = true;
    public static final int ANIM_TRANS_X = 1;
    public static final int ANIM_TRANS_Y = 2;
    public static final int ANIM_SCALE = 3;
    public static final long ANIM_DURATION = 200;

    public Rect zoomRect = new Rect();
    /**
     * Hit rect of the child at its resting position; while it is still the empty initial rect,
     * handleTouchEnd does nothing past its first check.
     */
    public Rect oriZoomRect = new Rect();
    public Rect parentRect = new Rect();
    /**
     * Set by the first onScale call and cleared only inside handleTouchEnd; while it is set,
     * onScroll does not pan.
     */
    public boolean isScale = false;
    public float scaleFactor = 1.0f;
    /**
     * Running translation applied to zoomView; gesture steps add to it instead of reading it back
     * from the view.
     */
    public float transX;
    public float transY;

    public ZoomParentRelativeLayout parentView;
    public View zoomView;

    /**
     *
     * @param parentView:要放大内部元素的父view
     * @param zoomView：要放大的内部元素
     */
    public ZoomHelper(ZoomParentRelativeLayout parentView, View zoomView) {
        this.parentView = parentView;
        this.zoomView = zoomView;
        initEvent();
    }

    private void initEvent(){
        GestureDetector gestureDetector = new GestureDetector(parentView.getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // Returning true makes the GestureDetector keep tracking the gesture, which it
                // needs before it can report onScroll.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
                if (zoomView == null){
                    return false;
                }

                // Distances are previous minus current position, so a negative distanceX means the
                // finger moved right.
                if(!isScale && scaleFactor!= 1.0f) {
                    zoomView.getHitRect(zoomRect);
                    parentView.getGlobalVisibleRect(parentRect);

                    // Stop scrolling in a direction once the zoomed view's edge reaches the bounds
                    if (zoomRect.top > 0 && distanceY < 0) {
                        distanceY = 0;
                    }

                    if (zoomRect.left > 0 && distanceX < 0) {
                        distanceX = 0;
                    }

                    // A right edge left of parentRect.right means a further leftward drag
                    // (positive distanceX) would widen a gap, so it is dropped; the bottom edge is
                    // checked against oriZoomRect instead.
                    if (zoomRect.right < parentRect.right && distanceX > 0) {
                        distanceX = 0;
                    }
                    if (zoomRect.bottom < oriZoomRect.bottom && distanceY > 0) {
                        distanceY = 0;
                    }
                    // Negated so the content follows the finger: a 10 px drag to the right gives
                    // distanceX -10 and adds 10 to transX.
                    transX += -distanceX;
                    transY += -distanceY;
                    zoomView.setTranslationX(transX);
                    zoomView.setTranslationY(transY);
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }
        });
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(parentView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomView == null){
                    return false;
                }
                isScale = true;
                float origin = scaleFactor;
                float factor = detector.getScaleFactor();
                // The detector reports the change since its last handled event, so multiplying
                // gives the absolute scale; for example 1.5 times 1.2 gives 1.8.
                factor = origin * factor;

                // Steps past 3x are refused; returning false lets the detector keep measuring from
                // its last handled event, so the pinch resumes if the fingers close again.
                if (factor > 3f) {
                    return false;
                }
                scaleFactor = factor;

                // The pivot follows the pinch focus, mapped into the view's own coordinates, so
                // zoom stays centred on the fingers; the translation absorbs the pivot move so the
                // content does not jump, and the scale then applies around that point.
                float oldPivotX = zoomView.getPivotX();
                float oldPivotY = zoomView.getPivotY();
                // Example: scale 2, old pivot 50, left 0, transX 0, focus 150 gives pivotX 50 +
                // 100 / 2 = 100, the content point under the finger; transX then grows by (100 -
                // 50) * (2 - 1) = 50, cancelling the jump that moving the pivot at scale 2 would
                // cause.
                float pivotX = oldPivotX + (detector.getFocusX() - zoomView.getLeft() - oldPivotX - transX) / origin;
                float pivotY = oldPivotY + (detector.getFocusY() - zoomView.getTop() - oldPivotY - transY) / origin;
                transX += (pivotX - oldPivotX) * (origin - 1f);
                transY += (pivotY - oldPivotY) * (origin - 1f);
                zoomView.setPivotX(pivotX);
                zoomView.setPivotY(pivotY);
                zoomView.setTranslationX(transX);
                zoomView.setTranslationY(transY);
                zoomView.setScaleX(scaleFactor);
                zoomView.setScaleY(scaleFactor);

                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return super.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
                // A pinch ending triggers the same snap-back that the parent also requests on
                // ACTION_UP.
                handleTouchEnd();
            }
        });

        // Hands both detectors to the parent, whose dispatchTouchEvent feeds them each touch
        // event.
        parentView.init(this, scaleDetector, gestureDetector);
    }

    /**
     * A rect with any non-zero edge counts as recorded; the initial new Rect() counts as not yet
     * recorded.
     */
    private boolean checkOriZoomRectValid(){
        if(oriZoomRect != null) {
            return oriZoomRect.left != 0 || oriZoomRect.top != 0 || oriZoomRect.right != 0 || oriZoomRect.bottom != 0;
        }
        return false;
    }

    /**
     * 重置缩放，不带动画
     */
    public void reset(){
        if (zoomView != null) {
            scaleFactor = 1.0f;
            transX = 0;
            transY = 0;
            zoomView.setScaleX(1.0f);
            zoomView.setScaleY(1.0f);
            zoomView.setTranslationX(0);
            zoomView.setTranslationY(0);
        }
    }

    /**
     * 校准原始zoom view的位置。如果因为触发了其他的对zoom view的变换改变了zoom view的位置，需要调用此方法
     * 调用此方法时需要保证zoom view的scaleFactor == 1.0f
     */
    public void updateOriZoomRect(){
        RecorderUtil.logInfo(TAG,"updateOriZoomRect is called");
        if(zoomView != null) {
            // getHitRect gives bounds in the parent's coordinates with the view's current
            // transform applied.
            zoomView.getHitRect(oriZoomRect);
        }
    }

    /**
     * Picks a target translation and scale from the current hit rect, then starts up to three
     * animators, one each for X, Y and scale, which run together.
     */
    public void handleTouchEnd() {
        float des = scaleFactor;
        float destransX = 0f;
        float destransY = 0f;

        if (scaleFactor == 1.0f) {
            return;
        }

        if (!checkOriZoomRectValid()){
            return;
        }

        isScale = false;
        zoomView.getHitRect(zoomRect);
        parentView.getGlobalVisibleRect(parentRect);

        RecorderUtil.logInfo(TAG,"handleTouchEnd -- zoomRect:" + zoomRect.toString());
        RecorderUtil.logInfo(TAG,"handleTouchEnd -- oriZoomRect:" + oriZoomRect.toString());
        RecorderUtil.logInfo(TAG,"handleTouchEnd -- parentRect:" + parentRect.toString());
        // Case 1, wider than the parent: keep the scale and close any gap. Example: left at 40
        // gives destransX -40; if both sides show a gap, the right-edge rule runs last and wins.
        if (zoomRect.right - zoomRect.left > parentRect.right - parentRect.left) {
            RecorderUtil.logInfo(TAG,"zoomRect.right - zoomRect.left > parentRect.right - parentRect.left");
            destransX = 0f;

            if (zoomRect.left > 0) {
                destransX = -(zoomRect.left);
            }

            if (zoomRect.right < parentRect.right) {
                destransX = parentRect.right - zoomRect.right;
            }

            destransY = 0f;
            if (zoomRect.top > 0) {
                destransY = -(zoomRect.top);
            }

            if (zoomRect.bottom < oriZoomRect.bottom) {
                destransY = oriZoomRect.bottom - zoomRect.bottom;
            }

        } else if (zoomRect.right - zoomRect.left > oriZoomRect.right - oriZoomRect.left) {
            // Case 2, wider than the baseline but not the parent: keep the scale and move the
            // centre onto the baseline centre, using integer halves. Example: baseline 0..400,
            // zoomed -50..500 gives centre 225, target 200, destransX -25.
            RecorderUtil.logInfo(TAG,"zoomRect.right - zoomRect.left > oriZoomRect.right - oriZoomRect.left");
            float focusX = zoomRect.left + (zoomRect.right - zoomRect.left) / 2;
            destransX = oriZoomRect.left + (oriZoomRect.right - oriZoomRect.left) / 2 - focusX;

            float focusY = zoomRect.top + (zoomRect.bottom - zoomRect.top) / 2;
            destransY =  oriZoomRect.top + (oriZoomRect.bottom - oriZoomRect.top) / 2 - focusY;
        } else {
            // Case 3, no wider than the baseline: undo the whole translation and animate the scale
            // back to 1.
            RecorderUtil.logInfo(TAG,"zoomRect.right - zoomRect.left <= oriZoomRect.right - oriZoomRect.left");
            destransX = -transX;
            destransY = -transY;
            des = 1.0f;
        }


        // Offsets are added to the current translation to give absolute end values.
        animTrans(ANIM_TRANS_X, transX, transX + destransX);
        animTrans(ANIM_TRANS_Y, transY, transY + destransY);
        animTrans(ANIM_SCALE, scaleFactor, des);
    }

    private void animTrans(final int animType, float start, float end) {
        // A property already at its target gets no animator.
        if (start == end) {
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (zoomView == null) {
                    return;
                }

                float value = (float) animation.getAnimatedValue();
                switch (animType) {
                    case ANIM_TRANS_X: {
                        zoomView.setTranslationX(value);
                        // The field is written along with the view so later gesture math starts
                        // from the drawn position.
                        transX = value;
                        break;
                    }
                    case ANIM_TRANS_Y: {
                        zoomView.setTranslationY(value);
                        transY = value;
                        break;
                    }
                    case ANIM_SCALE: {
                        zoomView.setScaleX(value);
                        zoomView.setScaleY(value);
                        scaleFactor = value;
                        break;
                    }
                }
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (zoomView == null) {
                    return;
                }
                // Refreshes zoomRect and parentRect to log the settled position.
                zoomView.getHitRect(zoomRect);
                parentView.getGlobalVisibleRect(parentRect);
                RecorderUtil.logInfo(TAG,"animTrans -- zoomRect:" + zoomRect.toString());
                RecorderUtil.logInfo(TAG,"animTrans -- parentRect:" + parentRect.toString());
                RecorderUtil.logInfo(TAG,"animTrans -- parentRect:" + parentRect.toString());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.setDuration(ANIM_DURATION);
        valueAnimator.start();
    }
}
