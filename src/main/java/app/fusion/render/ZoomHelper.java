/*
 * Wires pinch-zoom and drag handling for a target view. The constructor builds a gesture detector
 * and a scale detector around listeners that share this instance, then hands both to the
 * container. The listeners change the target's scale and translation directly and share the public
 * scale, isScaling and rect fields. When a pinch ends, handleTouchEnd measures the zoomed preview
 * against the visible range and the unzoomed preview through the callback. It then animates
 * translation and scale so the content fills the range, is centred, or returns to scale 1.
 */
package app.fusion.render;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;

import app.fusion.ui.EditorRectCallback;

import com.tellavo.zao.recorder.RecorderUtil;
import com.zenmerex.moxie.fusion.widget.ZoomParentFrameLayout;

/**
 * 对视图的缩放和平移的辅助类
 * 主要的操作是对 {@link ZoomParentFrameLayout} 接收的事件作分发
 * <li>面向对象：服务于不规则的长方形的画面的缩放和平移</li>
 * <li>输入：container; 进行缩放和平移的视图target; 转换控制回调zoomCallback</li>
 * <li>输出：物理上修改在target</li>
 *
 */
public class ZoomHelper {

    public ZoomParentFrameLayout container;
    public View target;
    @NonNull
    public ZoomCallback callback;

    /**
     * The callback must also implement EditorRectCallback, since every rect query here and in the
     * listeners casts to it.
     */
    public ZoomHelper(ZoomParentFrameLayout container, View target,
            ZoomCallback callback) {
        this.container = container;
        this.target = target;
        this.callback = callback;
        GestureDetector gestureDetector =
                new GestureDetector(this.container.getContext(), new ZoomGestureListener(this));
        ScaleGestureDetector scaleGestureDetector =
                new ScaleGestureDetector(this.container.getContext(), new ZoomScaleListener(this));
        this.container.setGestureDetectors(this, scaleGestureDetector, gestureDetector);
    }

    public Rect zoomRect = new Rect(); // 相对于 cameraContainer 的矩形红框
    public Rect oriZoomRect = new Rect(); // 相对于 cameraContainer 的矩形红框
    public Rect rangeRect = new Rect(); // 相对于 cameraContainer 的可视范围
    public Rect hitRect = new Rect();
    public RectF hitRectF = new RectF();
    public RectF viewRectF = new RectF();
    /**
     * True from the first onScale until onScaleEnd has run handleTouchEnd; onScroll ignores drags
     * while it is set.
     */
    public boolean isScaling = false;
    /**
     * Zoom factor of target, kept in step with its scaleX/scaleY by pinches and scale animations;
     * 1 means unzoomed.
     */
    public float scale = 1.f;
    public Matrix scaleMatrix = new Matrix();
    public float[] scaleValues = new float[9];
    public Matrix pivotMatrix = new Matrix();
    public float[] pivotValues = new float[9];

    /**
     * Codes passed to animateProperty and matched in ZoomAnimatorUpdateListener to pick the view
     * property an animator drives.
     */
    static final int PROPERTY_SCALE = 3;
    static final int PROPERTY_TRANSLATION_X = 1;
    static final int PROPERTY_TRANSLATION_Y = 2;

    /**
     * GestureDetector 方案处理
     */
    public void handleTouchEnd() {
        // Skips settling at scale 1 or while oriZoomRect is all zeros; applyRect fills it below
        // and in ZoomAnimatorListener.
        if (scale == 1.f || oriZoomRect == null ||
                (oriZoomRect.left == 0 && oriZoomRect.top == 0 && oriZoomRect.right == 0 && oriZoomRect.bottom == 0)) {
            return;
        }

        // 得到范围信息
        ((EditorRectCallback) callback).mapRectToPreview(zoomRect);
        ((EditorRectCallback) callback).computeVisibleRect(rangeRect);
        ((EditorRectCallback) callback).applyRect(oriZoomRect);
        RecorderUtil.logInfo("ZoomHelper", "handleTouchEnd -- zoomRect:" + zoomRect.toString());
        RecorderUtil.logInfo("ZoomHelper", "handleTouchEnd -- rangeRect:" + rangeRect.toString());
        RecorderUtil.logInfo("ZoomHelper", "handleTouchEnd -- oriZoomRect:" + oriZoomRect.toString());

        // 最终参数计算
        float destScale = scale;
        float destTranslationX = 0;
        float destTranslationY = 0;
        // Step 1: content is larger than the visible range on an axis. On an oversized axis, any
        // gap at an edge is closed: with range 0–1000 and content 50–1550, destTranslationX is
        // -50, which moves the left edge flush.
        if (zoomRect.width() > rangeRect.width() || zoomRect.height() > rangeRect.height()) {
            //缩放的画面超出了可视范围 step1: update destTranslationX
            RecorderUtil.logInfo("ZoomHelper",
                    "zoomRect.width() > rangeRect.width() || zoomRect.height() > rangeRect.height()");
            if (zoomRect.width() > rangeRect.width()) {
                destTranslationX = zoomRect.left > rangeRect.left ? (rangeRect.left - zoomRect.left) : 0;
                // The right-edge check runs second and overrides the left one; when content is
                // wider than the range, both gaps cannot occur together.
                destTranslationX = zoomRect.right < rangeRect.right ? (rangeRect.right - zoomRect.right)
                        : destTranslationX;
            } else {
                // An axis that fits is centred in the range: range top 0, height 800, content top
                // 300, height 600 gives 400 - 600 = -200, so the content top lands at 100.
                destTranslationX = rangeRect.width() / 2f
                        + rangeRect.left
                        - (zoomRect.width() / 2f + zoomRect.left);
            }
            if (zoomRect.height() > rangeRect.height()) {
                destTranslationY = zoomRect.top > rangeRect.top ? (rangeRect.top - zoomRect.top) : 0;
                destTranslationY = zoomRect.bottom < rangeRect.bottom ? (rangeRect.bottom - zoomRect.bottom)
                        : destTranslationY;
            } else {
                destTranslationY = rangeRect.height() / 2f
                        + rangeRect.top
                        - (zoomRect.height() / 2f + zoomRect.top);
            }
        } else if (zoomRect.width() > oriZoomRect.width() || zoomRect.height() > oriZoomRect.height()) {
            //step2: 缩放的画面超出了原画面，以最原始大小情况缩放会出现在中央
            RecorderUtil.logInfo("ZoomHelper", "zoomRect.width() > oriZoomRect.width() || zoomRect.height() > oriZoomRect.height()");
            // Step 2: content fits the range but exceeds the unzoomed preview, so its centre is
            // moved onto oriZoomRect's centre at the current scale.
            float centerX = (oriZoomRect.width() / 2f + oriZoomRect.left) - (zoomRect.width() / 2f + zoomRect.left);
            float centerY =
                    (oriZoomRect.height() / 2f + oriZoomRect.top) - (zoomRect.height() / 2f + zoomRect.top);
            destTranslationX = centerX;
            destTranslationY = centerY;
        } else {
            //step3: 缩放都没有超过原画面，zoom清零
            destScale = 1f;
            // Step 3: content is no larger than the unzoomed preview, so scale returns to 1 and
            // these offsets bring the translation back to 0.
            destTranslationX = -target.getTranslationX();
            destTranslationY = -target.getTranslationY();
            RecorderUtil.logInfo("ZoomHelper", "zoomRect.width() <= rangeRect.width && zoomRect.width() <= oriZoomRect.width()"
                    + " && zoomRect.height() <= rangeRect.height && zoomRect.height() <= oriZoomRect.height()");
        }

        // step4. view形变
        float currentTranslationX = target.getTranslationX();
        float currentTranslationY = target.getTranslationY();
        // Deltas are added to the current translation, and each axis gets its own 200 ms animator
        // that runs alongside the scale one.
        animateProperty(PROPERTY_TRANSLATION_X, currentTranslationX,
                currentTranslationX + destTranslationX);
        animateProperty(PROPERTY_TRANSLATION_Y, currentTranslationY,
                currentTranslationY + destTranslationY);
        if (scale != destScale) {
            animateProperty(PROPERTY_SCALE, scale, destScale);
        }
    }

    /**
     * Drops the zoom at once without animation, calling the view setters only for values not
     * already at identity.
     */
    public void reset() {
        if (target == null) return;
        scale = 1f;

        if (target.getScaleX() != 1) {
            target.setScaleX(1f);
        }
        if (target.getScaleY() != 1) {
            target.setScaleY(1f);
        }
        if (target.getTranslationX() != 0) {
            target.setTranslationX(0f);
        }
        if (target.getTranslationY() != 0) {
            target.setTranslationY(0f);
        }
    }

    /**
     * Animates one view property from current to to over 200 ms, and starts nothing when the two
     * are equal. Each animator gets a fresh frame listener and end listener, so several can run
     * together.
     */
    public final void animateProperty(int property, float current, float to) {
        if (current == to) return;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(current, to);
        valueAnimator.addUpdateListener(new ZoomAnimatorUpdateListener(this, property));
        valueAnimator.addListener(new ZoomAnimatorListener(this));
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }


    /**
     * 缩放和平移需要作为输入的依赖接口
     */
    public interface ZoomCallback {
        // Fills rect with the area the zoomed view may occupy.
        void computeVisibleRect(Rect rect);

        // Maps rect to where the preview stands now, after the zoom.
        void mapRectToPreview(Rect rect);

        // Fills rect with the preview's rectangle at its current layout.
        void applyRect(Rect rect);
    }

}
