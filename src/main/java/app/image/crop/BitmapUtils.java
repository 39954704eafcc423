package app.image.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.zenmerex.moxie.crop.widget.CropImageView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, orienting, cutting, resizing and saving of the bitmaps the crop tasks work on.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** A decoded bitmap and the sample size it was decoded with. */
    static final class DecodedImage {
        final Bitmap bitmap;
        final int sampleSize;

        DecodedImage(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }

    /** A bitmap and the degrees it was turned by. */
    public static final class BitmapResult {
        public final Bitmap bitmap;
        final int rotation;

        BitmapResult(Bitmap bitmap, int rotation) {
            this.bitmap = bitmap;
            this.rotation = rotation;
        }
    }

    /**
     * Decodes the image at uri with the largest power-of-two sample size that keeps it at least
     * reqWidth x reqHeight.
     */
    static DecodedImage decodeSampled(Context context, Uri uri, int reqWidth, int reqHeight) {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options bounds = decodeBounds(resolver, uri);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new RuntimeException("Failed to decode image size: " + uri);
        }
        int sampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight, reqWidth, reqHeight);
        Bitmap bitmap = decodeImage(resolver, uri, sampleSize);
        return new DecodedImage(bitmap, sampleSize);
    }

    static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** Turns the bitmap upright by the EXIF orientation of the image at uri (0 when there is none). */
    public static BitmapResult correctOrientation(Bitmap bitmap, Context context, Uri uri) {
        int degrees = 0;
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            if (is != null) {
                ExifInterface exif = new ExifInterface(is);
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                    default:
                        degrees = 0;
                }
            }
        } catch (IOException ignored) {
            degrees = 0;
        }
        if (degrees == 0) {
            return new BitmapResult(bitmap, 0);
        }
        return new BitmapResult(rotateAndFlip(bitmap, degrees, false, false), degrees);
    }

    /**
     * Cuts the rect bounding points (pixels of the image at uri) from that image: it is decoded
     * with sampleSize, turned by rotation, and cut with the points moved by the offsets.
     */
    static DecodedImage decodeRegion(Context context, Uri uri, float[] points, int rotation, int offsetX, int offsetY,
                                     boolean flipHorizontally, int sampleSize, int outWidth, int reqWidth, int reqHeight,
                                     boolean flipVertically, boolean keepAspectRatio) {
        int sample = Math.max(1, sampleSize);
        Bitmap full = decodeImage(context.getContentResolver(), uri, sample);
        if (rotation % 360 != 0) {
            full = rotateAndFlip(full, rotation, false, false);
        }
        float[] scaled = new float[points.length];
        for (int i = 0; i < points.length; i += 2) {
            scaled[i] = (points[i] - offsetX) / sample;
            scaled[i + 1] = (points[i + 1] - offsetY) / sample;
        }
        DecodedImage cut = cropBitmap(full, scaled, 0, flipHorizontally, sample, outWidth, flipVertically, keepAspectRatio);
        if (cut.bitmap != full) {
            full.recycle();
        }
        return cut;
    }

    /**
     * Cuts the rect bounding points (pixels of bitmap) out of bitmap, then turns and flips the cut.
     */
    static DecodedImage cropBitmap(Bitmap bitmap, float[] points, int rotation, boolean flipHorizontally,
                                   int sampleSize, int outWidth, boolean flipVertically, boolean keepAspectRatio) {
        Rect rect = getRectFromPoints(points, bitmap.getWidth(), bitmap.getHeight());
        Bitmap cut = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        if (rotation % 360 != 0 || flipHorizontally || flipVertically) {
            Bitmap turned = rotateAndFlip(cut, rotation, flipHorizontally, flipVertically);
            if (turned != cut && cut != bitmap) {
                cut.recycle();
            }
            cut = turned;
        }
        return new DecodedImage(cut, sampleSize);
    }

    /** The integer rect bounding the points, held inside width x height and at least 1x1. */
    static Rect getRectFromPoints(float[] points, int width, int height) {
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (int i = 0; i < points.length; i += 2) {
            left = Math.min(left, points[i]);
            right = Math.max(right, points[i]);
            top = Math.min(top, points[i + 1]);
            bottom = Math.max(bottom, points[i + 1]);
        }
        int l = Math.max(0, Math.min(width - 1, Math.round(left)));
        int t = Math.max(0, Math.min(height - 1, Math.round(top)));
        int r = Math.max(l + 1, Math.min(width, Math.round(right)));
        int b = Math.max(t + 1, Math.min(height, Math.round(bottom)));
        return new Rect(l, t, r, b);
    }

    /**
     * Brings the bitmap to the requested size: RESIZE_EXACT to exactly reqWidth x reqHeight,
     * RESIZE_FIT to fit inside it (growing or shrinking), RESIZE_INSIDE only shrinking to fit;
     * other options, or no requested size, keep it as it is.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int reqWidth, int reqHeight, CropImageView.RequestSizeOptions options) {
        if (bitmap == null || reqWidth <= 0 || reqHeight <= 0) {
            return bitmap;
        }
        if (options != CropImageView.RequestSizeOptions.RESIZE_FIT
                && options != CropImageView.RequestSizeOptions.RESIZE_INSIDE
                && options != CropImageView.RequestSizeOptions.RESIZE_EXACT) {
            return bitmap;
        }
        Bitmap resized;
        if (options == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
            resized = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);
        } else {
            float scale = Math.max(bitmap.getWidth() / (float) reqWidth, bitmap.getHeight() / (float) reqHeight);
            if (scale > 1 || options == CropImageView.RequestSizeOptions.RESIZE_FIT) {
                resized = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, (int) (bitmap.getWidth() / scale)),
                        Math.max(1, (int) (bitmap.getHeight() / scale)), false);
            } else {
                resized = bitmap;
            }
        }
        if (resized != bitmap) {
            bitmap.recycle();
        }
        return resized;
    }

    /** Writes the bitmap to uri in the given format and quality. */
    static void saveBitmap(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format, int quality)
            throws FileNotFoundException {
        OutputStream os = null;
        try {
            // A file uri is written straight to its path; other uris go through the resolver.
            os = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                    ? new FileOutputStream(uri.getPath())
                    : context.getContentResolver().openOutputStream(uri);
            if (os == null) {
                throw new FileNotFoundException("Cannot open output: " + uri);
            }
            bitmap.compress(format != null ? format : Bitmap.CompressFormat.JPEG, quality, os);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static BitmapFactory.Options decodeBounds(ContentResolver resolver, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream is = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            throw new RuntimeException("Failed to open image: " + uri, e);
        }
        return options;
    }

    private static Bitmap decodeImage(ContentResolver resolver, Uri uri, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream is = resolver.openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            if (bitmap == null) {
                throw new RuntimeException("Failed to decode image: " + uri);
            }
            return bitmap;
        } catch (IOException e) {
            throw new RuntimeException("Failed to open image: " + uri, e);
        }
    }

    private static Bitmap rotateAndFlip(Bitmap bitmap, int degrees, boolean flipHorizontally, boolean flipVertically) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        matrix.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
