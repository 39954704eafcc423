/*
 * Loads an image URI into a Bitmap in the background, decoding it at a target size derived from
 * the screen and then correcting its orientation. The LoadResult goes to the weakly referenced
 * CropImageView only if the task was not cancelled and the view still exists; otherwise any bitmap
 * it holds is recycled. Failures come back as a LoadResult holding the exception, and cancellation
 * before decoding yields null, which onPostExecute ignores.
 */
package app.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.zenmerex.moxie.crop.widget.CropImageView;

import java.lang.ref.WeakReference;

/**
 * 异步加载图像URI到Bitmap
 */

public final class ImageLoadTask extends AsyncTask<Void, Void, ImageLoadTask.LoadResult> {

    /**
     * 要加载位图的Uri。
     */
    public final Uri sourceUri;

    /**
     * 按屏幕密度换算后的屏幕宽度/高度，用作解码的目标尺寸。
     */
    public final int screenWidth;
    public final int screenHeight;

    /**
     * 对CropImageView的弱引用
     */
    public final WeakReference<CropImageView> viewRef;

    /**
     * Captured from the view so decoding on the background thread uses a Context rather than the
     * view.
     */
    public final Context context;

    /**
     * @param uri             the URI to load
     */
    public ImageLoadTask(CropImageView view, Uri uri) {
        this.sourceUri = uri;
        viewRef = new WeakReference<>(view);
        context = view.getContext();
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Pixel dimensions are divided by density only when it exceeds 1; for example 1080x1920 at
        // density 3 becomes 360x640, while a density of 1 or less leaves them unchanged.
        double densityAdj = metrics.density > 1 ? 1 / metrics.density : 1;
        screenWidth = (int) (metrics.widthPixels * densityAdj);
        screenHeight = (int) (metrics.heightPixels * densityAdj);
    }


    @Override
    public LoadResult doInBackground(Void... params) {
        try {
            if (!isCancelled()) {
                //解码图片的时候传入的是手机屏幕的大小
                BitmapUtils.DecodedImage decodeResult = BitmapUtils.decodeSampled(context, sourceUri, screenWidth,screenHeight);
                // Cancellation is checked again after the possibly slow decode, so orientation
                // correction is skipped and null returned if cancelled meanwhile.
                if (!isCancelled()) {
                    BitmapUtils.BitmapResult orientateResult = BitmapUtils.correctOrientation(decodeResult.bitmap,context, sourceUri);
                    return new LoadResult(sourceUri, orientateResult.bitmap, decodeResult.sampleSize, orientateResult.rotation);
                }
            }
            return null;
        } catch (Exception e) {
            // Error results keep the source URI so the view can tell which load failed.
            return new LoadResult(sourceUri, e);
        }
    }

    @Override
    public void onPostExecute(LoadResult result) {
        if (result != null) {
            boolean completeCalled = false;

            if (!isCancelled()) {
                CropImageView v = viewRef.get();
                if (v != null) {
                    completeCalled = true;
                   v.onLoadTaskComplete(result);
                }
            }

            if (!completeCalled && result.bitmap != null) {
                // fast release of unused bitmap
                result.bitmap.recycle();
            }
        }
    }


    public static final class LoadResult {

        public final Bitmap bitmap;

        public final Uri uri;

        public final Exception error;

        public final int sampleSize;

        public final int rotation;

        public LoadResult(Uri uri, Bitmap bitmap, int sampleSize, int rotation) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
            this.rotation = rotation;
            this.error = null;
        }

        /**
         * Error results carry a null bitmap with sample size and rotation both 0.
         */
        public LoadResult(Uri uri, Exception error) {
            this.uri = uri;
            this.bitmap = null;
            this.sampleSize = 0;
            this.rotation = 0;
            this.error = error;
        }
    }
}
