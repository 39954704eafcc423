/*
 * Crops an image on a background thread and hands the result to a CropImageView held only weakly.
 * One constructor takes an in-memory bitmap and the other a source URI, and whichever is set picks
 * the branch in doInBackground: decode a region from the URI, or crop the bitmap. The cropped
 * image is then resized to the requested size. It is either returned as a bitmap, or written to
 * saveUri, recycled, and returned as the URI. onPostExecute delivers the CropResult if the task
 * was not cancelled and the view still exists; otherwise it recycles any bitmap the result holds.
 */
package app.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.zenmerex.moxie.crop.widget.CropImageView;

import java.lang.ref.WeakReference;

/**
 * 裁剪图片的异步任务
 */

public final class ImageCropTask extends AsyncTask<Void, Void, ImageCropTask.CropResult> {

    /**
     * 对CropImageView的弱引用
     */
    public final WeakReference<CropImageView> viewRef;

    /**
     * 裁剪图片输入源的Bitmap
     */
    public final Bitmap bitmap;

    /**
     * Captured from the view at construction and used for URI decoding and saving on the
     * background thread.
     */
    public final Context context;

    /**
     * 输入源的URI
     */
    public final Uri sourceUri;

    /**
     * 用于裁剪的点集
     */
    public final float[] points;

    /**
     * Passed into the decode or crop helper; the sample size actually applied comes back in
     * DecodedImage and is what the result reports.
     */
    public final int sampleSize;

    /**
     * 输入源位图的旋转度
     */
    public final int rotation;

    /**
     * 偏移量（x,y）
     */
    public final int offsetX, offsetY;

    /**
     * 是否水平/垂直翻转位图。
     */
    public final boolean flipHorizontally, flipVertically, mKeepAspectRatio;

    /**
     * 输出的缩放宽度。
     */
    public final int outWidth;

    /**
     * 输出请求的Bitmap宽度/高度 和 目标请求方式
     */
    public final int reqWidth, reqHeight;
    /**
     * Used only by the final resize step, not by decoding or cropping.
     */
    public final CropImageView.RequestSizeOptions requestSizeOptions;

    /**
     * 保存输出位图的URI。
     */
    public final Uri saveUri;

    /**
     * 要保存的图像输出压缩格式
     */
    public final Bitmap.CompressFormat saveFormat;

    /**
     * 要保存的图像输出压缩质量
     */
    public final int saveQuality;

    /**
     * Bitmap-source form: sourceUri is null and both offsets are zero, so doInBackground takes the
     * cropBitmap branch when bitmap is non-null.
     */
    public ImageCropTask(CropImageView view, Bitmap bitmap, float[] points,
                  int rotation, boolean flipHorizontally, int sampleSize, int outWidth,
                  int reqWidth, int reqHeight, boolean flipVertically, boolean keepAspectRatio,
                  CropImageView.RequestSizeOptions options, Uri saveUri, Bitmap.CompressFormat saveFormat, int saveQuality) {

        // Only a weak reference is kept so a pending task does not keep the view reachable.
        viewRef = new WeakReference<>(view);
        context = view.getContext();
        this.bitmap = bitmap;
        this.points = points;
        this.sourceUri = null;
        this.rotation = rotation;
        this.flipHorizontally = flipHorizontally;
        this.sampleSize = sampleSize;
        this.outWidth = outWidth;
        this.offsetX = 0;
        this.offsetY = 0;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;

        this.flipVertically = flipVertically;
        this.mKeepAspectRatio = keepAspectRatio;
        this.requestSizeOptions = options;
        this.saveUri = saveUri;
        this.saveFormat = saveFormat;
        this.saveQuality = saveQuality;
    }

    /**
     * URI-source form: bitmap is null, so doInBackground decodes the crop region from the URI
     * using the given offsets.
     */
    public ImageCropTask(CropImageView view, Uri uri, float[] points,
                  int rotation, int offsetX, int offsetY, boolean flipHorizontally, int sampleSize,
                  int outWidth, int reqWidth, int reqHeight, boolean flipVertically,
                  boolean keepAspectRatio, CropImageView.RequestSizeOptions options, Uri saveUri, Bitmap.CompressFormat saveFormat, int saveQuality) {

        viewRef = new WeakReference<>(view);
        context = view.getContext();
        this.sourceUri = uri;
        this.points = points;
        this.rotation = rotation;
        this.flipHorizontally = flipHorizontally;
        this.sampleSize = sampleSize;
        this.outWidth = outWidth;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;

        this.bitmap = null;

        this.flipVertically = flipVertically;
        this.mKeepAspectRatio = keepAspectRatio;
        this.requestSizeOptions = options;
        this.saveUri = saveUri;
        this.saveFormat = saveFormat;
        this.saveQuality = saveQuality;
    }


    /**
     * Crop image in background.
     */
    @Override
    public CropResult doInBackground(Void... params) {
        // Any exception from decoding, resizing or saving is turned into an error CropResult
        // instead of propagating.
        try {
            if (!isCancelled()) {

                BitmapUtils.DecodedImage decodedImage;
                // The URI is checked first; if a null URI was passed to the URI constructor, both
                // sources are null and the empty-result branch is taken.
                if (sourceUri != null) {
                    decodedImage = BitmapUtils.decodeRegion(
                            context,
                            sourceUri,
                            points,
                            rotation,
                            offsetX,
                            offsetY,
                            flipHorizontally,
                            sampleSize,
                            outWidth,
                            reqWidth, reqHeight,
                            flipVertically,
                            mKeepAspectRatio
                    );
                } else if (bitmap != null) {
                    decodedImage = BitmapUtils.cropBitmap(
                            bitmap,
                            points,
                            rotation,
                            flipHorizontally,
                            sampleSize,
                            outWidth,
                            flipVertically,
                            mKeepAspectRatio
                    );
                } else {
                    // With no source at all, the result has a null bitmap and sample size 1 rather
                    // than an error.
                    return new CropResult((Bitmap) null, 1);
                }

                // decodedImage.sampleSize is reported unchanged after this resize, so it reflects
                // the decode stage only.
                final Bitmap bitmap = BitmapUtils.resizeBitmap(decodedImage.bitmap, reqWidth, reqHeight, requestSizeOptions);

                if (saveUri == null) {
                    return new CropResult(bitmap, decodedImage.sampleSize);
                } else {
                    // After saving, the bitmap is recycled here because the returned result
                    // carries only the URI.
                    BitmapUtils.saveBitmap(context, bitmap, saveUri, saveFormat, saveQuality);
                    bitmap.recycle();
                    return new CropResult(saveUri, decodedImage.sampleSize);
                }
            }

            // Cancelled before starting: a null result, which onPostExecute ignores.
            return null;
        } catch (Exception e) {
            return new CropResult(e, saveUri != null);
        }
    }

    /**
     * Once complete, see if the view is still available and hand the result over to it.
     */
    @Override
    public void onPostExecute(CropResult result) {
        // A null result (cancelled before work began) needs no delivery or cleanup.
        if (result != null) {
            boolean completeCalled = false;

            if (!isCancelled()) {
                CropImageView v = viewRef.get();
                if (v != null) {
                    completeCalled = true;
                    v.onCropTaskComplete(result);
                }
            }

            // When the task was cancelled or the view is gone, nobody received the bitmap, so its
            // memory is released right away.
            if (!completeCalled && result.bitmap != null) {
                // fast release of unused bitmap
                result.bitmap.recycle();
            }
        }
    }

    /**
     * Holds exactly one of a bitmap, a saved URI or an error, with the other two null; sampleSize
     * accompanies the bitmap or URI result.
     */
    public static final class CropResult {

        public final Bitmap bitmap;

        public final Uri uri;

        public final Exception error;

        public final int sampleSize;

        public CropResult(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.uri = null;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        public CropResult(Uri uri, int sampleSize) {
            this.bitmap = null;
            this.uri = uri;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        /**
         * The isSave flag is not stored; error results always carry sample size 1.
         */
        public CropResult(Exception error, boolean isSave) {
            this.bitmap = null;
            this.uri = null;
            this.error = error;
            this.sampleSize = 1;
        }
    }
}
