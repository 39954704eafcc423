/*
 * Stacks an ImageView, a CropOverlayView and a progress bar, and keeps the three in step.
 * setImageUriAsync starts an ImageLoadTask, and its onLoadTaskComplete stores the loaded bitmap.
 * showBitmap then fits that bitmap in the view through imageMatrix and gives the shown rect to the
 * overlay as its bounds. saveCroppedImageAsync maps the overlay's window back into bitmap pixels
 * and starts an ImageCropTask, whose onCropTaskComplete builds a CropResult for the listener. When
 * a window drag ends, the overlay calls onCropWindowChanged, which may zoom the image first.
 */
package com.zenmerex.moxie.crop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.image.crop.ImageCropTask;
import app.image.crop.ImageLoadTask;

import java.lang.ref.WeakReference;

/**
 * Shows an image fitted in the view with a crop window over it. The image is loaded from a uri in
 * the background; the crop is cut from the loaded image and saved in the background, and the
 * result goes to the crop-complete listener.
 */
public class CropImageView extends FrameLayout implements CropOverlayView.CropWindowChangeListener {

    /** Whether guidelines are drawn in the crop window. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    /** How the cropped bitmap is brought to the requested output size. */
    public enum RequestSizeOptions {
        NONE,
        SAMPLING,
        RESIZE_INSIDE,
        RESIZE_FIT,
        RESIZE_EXACT
    }

    /**
     * error is null when the load worked.
     */
    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** A crop-complete listener that takes the result under the name onCropImageResult. */
    public interface OnCropListener extends OnCropImageCompleteListener {
        void onCropImageResult(CropImageView view, CropResult result);

        @Override
        default void onCropImageComplete(CropImageView view, CropResult result) {
            onCropImageResult(view, result);
        }
    }

    public interface OnCropWindowChangedListener {
        void onCropWindowChanged();
    }

    /**
     * Receives the translation an auto zoom applied, not its scale.
     */
    public interface OnImageTransformedListener {
        void onImageTransformed(float x, float y);
    }

    /** The outcome of a crop: the saved uri (or bitmap) or the error, and where it was cut. */
    public static class CropResult {
        private final Uri originalUri;
        private final Uri uri;
        private final Bitmap bitmap;
        private final Exception error;
        private final float[] cropPoints;
        private final Rect wholeImageRect;
        private final int rotation;
        private final int sampleSize;

        public CropResult(Uri originalUri, Uri uri, Bitmap bitmap, Exception error, float[] cropPoints,
                          Rect wholeImageRect, int rotation, int sampleSize) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.bitmap = bitmap;
            this.error = error;
            this.cropPoints = cropPoints;
            this.wholeImageRect = wholeImageRect;
            this.rotation = rotation;
            this.sampleSize = sampleSize;
        }

        public Uri getOriginalUri() {
            return originalUri;
        }

        public Uri getUri() {
            return uri;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }

        /**
         * Success is judged by the error alone. A result with no error counts as successful even
         * when both uri and bitmap are null.
         */
        public boolean isSuccessful() {
            return error == null;
        }

        public float[] getCropPoints() {
            return cropPoints;
        }

        public Rect getWholeImageRect() {
            return wholeImageRect;
        }

        public int getRotation() {
            return rotation;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }

    private final ImageView imageView;
    private final CropOverlayView cropOverlayView;
    private final ProgressBar progressBar;
    private boolean showProgressBar = true;
    private boolean autoZoomEnabled;
    /**
     * Maps bitmap pixels to view pixels. applyImageMatrix sets it and zoomToCropWindow extends it,
     * and its inverse turns the crop window back into bitmap pixels.
     */
    private final Matrix imageMatrix = new Matrix();

    /** The image as loaded (orientation corrected), and the one shown after the user's rotation. */
    private Bitmap loadedBitmap;
    private Bitmap bitmap;
    private Uri loadedImageUri;
    /**
     * Stays 1 until a load reports its sample size. It scales the shown bitmap's size back up to
     * the source image's size.
     */
    private int loadedSampleSize = 1;
    private int rotatedDegrees;

    /**
     * Weak references, so these fields never keep a task alive. The completion callbacks set them
     * to null.
     */
    private WeakReference<ImageLoadTask> loadTaskRef;
    private WeakReference<ImageCropTask> cropTaskRef;

    private OnSetImageUriCompleteListener setImageUriCompleteListener;
    private OnCropImageCompleteListener cropImageCompleteListener;
    private OnCropWindowChangedListener cropWindowChangedListener;
    private OnImageTransformedListener imageTransformedListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type lets imageMatrix alone decide where the bitmap is drawn.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Children are drawn in the order they are added: the image at the bottom, the overlay
        // over it, and the progress bar on top.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropOverlayView = new CropOverlayView(context);
        // The view listens to its own overlay, so window drags reach onCropWindowChanged.
        cropOverlayView.setCropWindowChangeListener(this);
        addView(cropOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCropShape(int cropShape) {
        cropOverlayView.setCropShape(cropShape);
    }

    public void setGuidelines(Guidelines guidelines) {
        cropOverlayView.setGuidelines(guidelines);
    }

    public void setMultiTouchEnabled(boolean multiTouchEnabled) {
        cropOverlayView.setMultiTouchEnabled(multiTouchEnabled);
    }

    public void setBorderLineThickness(float thickness) {
        cropOverlayView.setBorderLineThickness(thickness);
    }

    public void setShowCropOverlay(boolean show) {
        // INVISIBLE keeps the overlay in the layout, so its bounds and window stay set while it is
        // hidden.
        cropOverlayView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /** Whether the progress bar shows while the image loads or the crop is saved. */
    public void setShowProgressBar(boolean show) {
        showProgressBar = show;
        updateProgressBar();
    }

    /**
     * When on, a crop window made smaller than 65% of the view zooms the image in about it until
     * it fills that much again, centred.
     */
    public void setAutoZoomEnabled(boolean enabled) {
        autoZoomEnabled = enabled;
    }

    private void updateProgressBar() {
        // A task counts as running while its reference is set and has not yet been cleared or
        // collected.
        boolean busy = (loadTaskRef != null && loadTaskRef.get() != null)
                || (cropTaskRef != null && cropTaskRef.get() != null);
        progressBar.setVisibility(showProgressBar && busy ? VISIBLE : GONE);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropImageCompleteListener = listener;
    }

    public void setOnCropWindowChangedListener(OnCropWindowChangedListener listener) {
        cropWindowChangedListener = listener;
    }

    public void setOnImageTransformedListener(OnImageTransformedListener listener) {
        imageTransformedListener = listener;
    }

    public CropOverlayView getCropOverlayView() {
        return cropOverlayView;
    }

    /** Loads the image at uri in the background; a load still running is cancelled first. */
    public void setImageUriAsync(Uri uri) {
        // A null uri is ignored, and the current image stays.
        if (uri == null) return;
        ImageLoadTask current = loadTaskRef != null ? loadTaskRef.get() : null;
        if (current != null) {
            current.cancel(true);
        }
        // The old image is cleared at once. Until the new one arrives nothing is shown, and
        // saveCroppedImageAsync has nothing to cut.
        clearImage();
        ImageLoadTask task = new ImageLoadTask(this, uri);
        loadTaskRef = new WeakReference<>(task);
        task.execute();
        // Runs after execute, so the new task is already referenced when the bar's state is
        // decided.
        updateProgressBar();
    }

    /** Called by ImageLoadTask on the main thread. */
    public void onLoadTaskComplete(ImageLoadTask.LoadResult result) {
        loadTaskRef = null;
        updateProgressBar();
        // On an error nothing is stored, so the view stays as clearImage left it. The listener
        // still hears of the failure.
        if (result.error == null) {
            loadedImageUri = result.uri;
            loadedSampleSize = result.sampleSize;
            loadedBitmap = result.bitmap;
            // A new image starts unturned, whatever rotation was set before.
            rotatedDegrees = 0;
            showBitmap(result.bitmap);
        }
        if (setImageUriCompleteListener != null) {
            setImageUriCompleteListener.onSetImageUriComplete(this, result.uri, result.error);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getImageUri() {
        return loadedImageUri;
    }

    public int getRotatedDegrees() {
        return rotatedDegrees;
    }

    /**
     * Turns the shown image to the given degrees (a multiple of 90, kept in 0..359) from the
     * loaded one; the crop window starts over on the turned image.
     */
    public void setRotatedDegrees(int degrees) {
        // Brings any int into 0..359. For example, -90 gives (-90 + 360) % 360 = 270, and 450
        // gives 90.
        int normalized = ((degrees % 360) + 360) % 360;
        // With no image loaded, only the number is stored. An unchanged value returns here, so the
        // bitmap is not rebuilt.
        if (normalized == rotatedDegrees || loadedBitmap == null) {
            rotatedDegrees = normalized;
            return;
        }
        rotatedDegrees = normalized;
        // Each turn starts from the loaded bitmap, not the shown one. Going from 90 to 180
        // therefore turns the original by 180; the two values do not add up to 270.
        Bitmap turned = loadedBitmap;
        if (normalized != 0) {
            Matrix m = new Matrix();
            m.setRotate(normalized);
            // true asks for filtering while the pixels are turned.
            turned = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), m, true);
        }
        showBitmap(turned);
    }

    public Matrix getImageMatrix() {
        // Returns a copy, so callers cannot move the image by changing the matrix they get.
        return new Matrix(imageMatrix);
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        cropOverlayView.setFixedAspectRatio(fixAspectRatio);
    }

    /** Holds the crop window to aspectRatioX:aspectRatioY (and turns the fixed ratio on). */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        cropOverlayView.setAspectRatio(aspectRatioX, aspectRatioY);
        cropOverlayView.setFixedAspectRatio(true);
    }

    /** Puts the crop window back over the whole shown image (or the largest window of a fixed ratio). */
    public void resetCropRect() {
        cropOverlayView.resetCropWindow();
    }

    /** The rect of the whole loaded image, in the pixels of the source image. */
    public Rect getWholeImageRect() {
        if (bitmap == null) return null;
        // Scaled back up by the sample size: a 1000x750 shown bitmap loaded with sample size 2
        // gives 2000x1500. The sides come from the shown bitmap, so after a 90 or 270 turn they
        // are swapped relative to the loaded one.
        return new Rect(0, 0, bitmap.getWidth() * loadedSampleSize, bitmap.getHeight() * loadedSampleSize);
    }

    /**
     * The four corners of the crop window in the shown image's pixels (left-top, right-top,
     * right-bottom, left-bottom), held inside the image.
     */
    public float[] getCropPoints() {
        RectF window = cropOverlayView.getCropWindowRect();
        float[] points = new float[]{
                window.left, window.top,
                window.right, window.top,
                window.right, window.bottom,
                window.left, window.bottom
        };
        // The inverse of imageMatrix takes view pixels to bitmap pixels. For example, a 2000x1000
        // bitmap fitted in a 1000x1000 view is scaled by 0.5 and moved down by 250. A corner at
        // (100, 250) then maps to (200, 0).
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        inverse.mapPoints(points);
        if (bitmap != null) {
            // Each x is held to 0..width and each y to 0..height of the bitmap, so a window
            // reaching past the image is cut at its edge. Without a bitmap, the points are left
            // unclamped.
            for (int i = 0; i < points.length; i += 2) {
                points[i] = Math.max(0, Math.min(bitmap.getWidth(), points[i]));
                points[i + 1] = Math.max(0, Math.min(bitmap.getHeight(), points[i + 1]));
            }
        }
        return points;
    }

    /**
     * Cuts the crop window out of the shown image in the background and saves it to saveUri; the
     * result goes to the crop-complete listener. Without an image nothing happens.
     */
    public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality,
                                      int reqWidth, int reqHeight, RequestSizeOptions options) {
        // Without a shown bitmap, for example while a load is running, the call returns and no
        // listener hears anything.
        if (bitmap == null) return;
        ImageCropTask current = cropTaskRef != null ? cropTaskRef.get() : null;
        // Only the newest crop is kept; an earlier one that is still running is cancelled.
        if (current != null) {
            current.cancel(true);
        }
        // The task gets the shown bitmap, the crop points in that bitmap's pixels computed at this
        // moment, the loaded sample size and whether the overlay's ratio is fixed. A null options
        // value is passed on as NONE.
        ImageCropTask task = new ImageCropTask(this, bitmap, getCropPoints(), 0, false, loadedSampleSize,
                bitmap.getWidth(), reqWidth, reqHeight, false, cropOverlayView.isFixAspectRatio(),
                options != null ? options : RequestSizeOptions.NONE, saveUri, saveCompressFormat, saveCompressQuality);
        cropTaskRef = new WeakReference<>(task);
        task.execute();
        updateProgressBar();
    }

    /** Called by ImageCropTask on the main thread. */
    public void onCropTaskComplete(ImageCropTask.CropResult result) {
        cropTaskRef = null;
        updateProgressBar();
        // With no listener set, the result is dropped. The points, rect and degrees are read again
        // at completion, so they reflect the window and the turn at that moment, not at the crop's
        // start.
        if (cropImageCompleteListener != null) {
            CropResult cropResult = new CropResult(loadedImageUri, result.uri, result.bitmap, result.error,
                    getCropPoints(), getWholeImageRect(), rotatedDegrees, result.sampleSize);
            cropImageCompleteListener.onCropImageComplete(this, cropResult);
        }
    }

    @Override
    public void onCropWindowChanged(boolean inProgress) {
        // Both steps wait until the gesture ends, that is, until inProgress is false. The zoom
        // runs first, so the listener already sees the zoomed window.
        if (!inProgress && autoZoomEnabled) {
            zoomToCropWindow();
        }
        if (!inProgress && cropWindowChangedListener != null) {
            cropWindowChangedListener.onCropWindowChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the image to the new size. This replaces the whole matrix, so any auto zoom made
        // earlier is undone.
        applyImageMatrix();
    }

    private void clearImage() {
        loadedBitmap = null;
        bitmap = null;
        loadedImageUri = null;
        loadedSampleSize = 1;
        rotatedDegrees = 0;
        imageMatrix.reset();
        imageView.setImageBitmap(null);
        // The overlay's bounds become an empty rect until the next image is fitted.
        cropOverlayView.setBounds(new RectF());
    }

    private void showBitmap(Bitmap shown) {
        // The ImageView and the overlay bounds both follow through applyImageMatrix. Before
        // layout, the fit waits for onSizeChanged.
        bitmap = shown;
        imageView.setImageBitmap(shown);
        applyImageMatrix();
    }

    private void zoomToCropWindow() {
        RectF window = cropOverlayView.getCropWindowRect();
        if (bitmap == null || window.isEmpty() || getWidth() <= 0 || getHeight() <= 0) return;
        // The scale that makes the window fill 65% of the view on its tighter side. For example, a
        // 300x400 window in a 1000x1000 view gives min(650/300, 650/400) = 1.625, so the window
        // grows to 487.5x650.
        float scale = Math.min(getWidth() * 0.65f / window.width(), getHeight() * 0.65f / window.height());
        // A window already filling 65% or more on that side gives a scale of 1 or less, and
        // nothing changes.
        if (scale <= 1f) return;
        float dx = getWidth() / 2f - window.centerX();
        float dy = getHeight() / 2f - window.centerY();
        // Scaled about the window's centre, then moved so that centre lands on the view's centre.
        Matrix zoom = new Matrix();
        zoom.postScale(scale, scale, window.centerX(), window.centerY());
        zoom.postTranslate(dx, dy);
        // postConcat applies the zoom after the current fit, so zooms add up until the next
        // applyImageMatrix.
        imageMatrix.postConcat(zoom);
        imageView.setImageMatrix(imageMatrix);
        // The new bounds are the zoomed image's rect, clipped to the view's own rect.
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(shown);
        shown.intersect(0, 0, getWidth(), getHeight());
        // The same zoom maps the window, so the window stays over the same part of the image. The
        // bounds are set first, then the window is placed.
        zoom.mapRect(window);
        cropOverlayView.setBoundsKeepWindow(shown);
        cropOverlayView.setCropWindowRect(window);
        if (imageTransformedListener != null) {
            imageTransformedListener.onImageTransformed(dx, dy);
        }
    }

    /** Fits the image in the view, centred, and gives its shown rect to the crop window. */
    private void applyImageMatrix() {
        // Does nothing before the view has a size or while no bitmap is shown.
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) return;
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER keeps the bitmap's ratio and centres it. For example, a 2000x1000 bitmap in a
        // 1000x1000 view is scaled by 0.5 and shown in (0, 250, 1000, 750).
        imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        imageView.setImageMatrix(imageMatrix);
        RectF shown = new RectF();
        imageMatrix.mapRect(shown, src);
        cropOverlayView.setBounds(shown);
    }
}
