/*
 * Static helpers for Android bitmaps and image files. They read size and EXIF orientation without
 * a full decode, decode with orientation applied, crop a centered square, merge two bitmaps side
 * by side or stacked, shrink to target bounds, save as JPEG or PNG, and ask the media scanner to
 * index a file. Decoding paths end in rotateImage, which may recycle the bitmap it was given, so
 * callers must keep only the returned bitmap. The gallery helpers send their requests through the
 * application context in AppStorage.application.
 */
package com.tellavo.framework.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import app.device.AppStorage;
import app.util.CommonUtils;

import com.galravan.mdlog.MDLog;
import app.net.ApiClient;
import com.mm.mmutil.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * | ImageUtil
 * |-- OptimizeImageSize: 拥有获取优化后的图片和缩放比例的功能
 * |-- cropRectBitmap: 裁成正方形的bitmap
 * |-- getExifRotation: 获取图片旋转角度
 * |-- getImgSize :返回一个长度为2的数组对象, 第0项表示图片的宽度, 第1项表示图片的高度
 * |-- getInputStream: 从一个URL获取inputStream
 * |-- getMimeType: 获取文件的MIME类型
 * |-- loadBitmap: 加载Bitmap
 * |-- mergeBitmap: 合并Bitmap
 * |-- needOptimizeImageSize: 判断是否需要优化图像尺寸
 * |-- optimizeImageSize: 优化图像尺寸
 * |-- rotateImage: 旋 转图片
 * |-- saveImagePNG: 保存图片png格式
 * |-- saveImageJPEG: 保存图片jpeg格式
 */
@SuppressWarnings("unused")
public class ImageUtil {

    public static final String TAG = "ImageUtil";

    /**
     * Sends the scan-file broadcast for the path. A true result only means the broadcast was sent,
     * not that the file was indexed, and false comes back only for a null or empty path.
     */
    public static boolean addImageToGallery(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        AppStorage.application.sendBroadcast(mediaScanIntent);

        return true;
    }

    /**
     * Takes the largest centered square, whose side is the shorter edge. For example, 400x300
     * gives side 300, x = 200 - 150 = 50 and y = 150 - 150 = 0. Null input, or any exception from
     * createBitmap, yields null after logging.
     */
    @Nullable
    public static Bitmap cropRectBitmap(@Nullable Bitmap bitmapDisplayImage) {
        if (bitmapDisplayImage == null) {
            return null;
        }
        Bitmap bitmapScreen;
        try {
            int width = bitmapDisplayImage.getWidth();
            int height = bitmapDisplayImage.getHeight();

            int tempWidth = width > height ? height : width;

            int wCenter = width / 2;
            int hCenter = height / 2;
            int x = wCenter - tempWidth / 2;
            int y = hCenter - tempWidth / 2;
            bitmapScreen = Bitmap.createBitmap(bitmapDisplayImage, x, y, tempWidth, tempWidth);// 截取中心的正方形区域

        } catch (Exception e) {
            MDLog.printErrStackTrace("MOXIE", e);
            return null;
        }
        return bitmapScreen;
    }

    /**
     * 获取图片拍摄时的旋转角度
     *
     * @param filepath 本地图片路径
     * @return 旋转角度
     */
    public static int getExifRotation(final String filepath) {
        int rotation;
        // A file that cannot be opened or parsed raises IOException, which is logged and reported
        // as 0 degrees.
        try {
            rotation = getExifRotation(new ExifInterface(filepath));
        } catch (IOException e) {
            rotation = 0;
            MDLog.printErrStackTrace("MMCVHelper", e);
        }
        return rotation;
    }

    /**
     * Decodes bounds only, so no pixel memory is allocated. A null or empty path returns {0, 0}
     * without touching the file system.
     */
    @SuppressWarnings("JavadocReference")
    public static int[] getImgSize(String url) {
        int[] imgSize = {0, 0};
        if (StringUtils.isEmpty(url)) {
            return imgSize;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(url, options);

        imgSize[0] = options.outWidth;
        imgSize[1] = options.outHeight;
        return imgSize;
    }

    /**
     * The call is asynchronous: enqueue returns at once, and the response or failure arrives later
     * on the callback on an OkHttp worker thread.
     */
    public static void getInputStream(String url, Callback callback) {
        OkHttpClient client = ApiClient.createClient(null);

        okhttp3.Request request = new okhttp3.Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * The type comes from the file name's extension through the JDK map, the content is never
     * read, and an unknown extension gives null.
     */
    public static String getMimeType(File file) {
        FileNameMap filenameMap = URLConnection.getFileNameMap();
        return filenameMap.getContentTypeFor(file.getName());
    }

    /**
     * Decodes in full with the requested config, asking for sRGB on API 26 and above. It then
     * turns the image upright from the file's EXIF angle, recycling the unturned bitmap when a
     * turn was needed. A failed decode returns null.
     */
    @SuppressWarnings("JavadocReference")
    public static Bitmap loadBitmap(String file, final Bitmap.Config config) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = config;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            option.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }

        Bitmap bitmap = BitmapFactory.decodeFile(file, option);
        bitmap = rotateImage(bitmap, file);
        return bitmap;
    }

    /**
     * Places the two bitmaps side by side in a new ARGB_8888 bitmap as tall as the left one,
     * scaling the right one to that height. For example, left 200x100 and right 400x200 give zoom
     * 0.5, so the right one is drawn at 200x100 and the result is 400x100. Inputs are never
     * recycled.
     */
    @SuppressWarnings("JavadocReference")
    @Nullable
    public static Bitmap mergeBitmapWithHorizontal(Bitmap bmpLeft, Bitmap bmpRight) {
        if (bmpLeft == null || bmpRight == null
                || bmpLeft.isRecycled() || bmpRight.isRecycled()) {
            return null;
        }
        int widthLeft = bmpLeft.getWidth();
        int widthRight = bmpRight.getWidth();
        int heightLeft = bmpLeft.getHeight();
        int heightRight = bmpRight.getHeight();

        boolean needScale = false;
        if (heightLeft != heightRight) {
            float zoom = (float) heightLeft / (float) heightRight;
            widthRight = (int) (widthRight * zoom);
            heightRight = heightLeft;
            needScale = true;
        }

        Bitmap result = Bitmap.createBitmap(widthLeft + widthRight, heightLeft, Bitmap.Config.ARGB_8888);

        Bitmap bitmapRightNew = bmpRight;
        if (needScale) {
            bitmapRightNew = Bitmap.createScaledBitmap(bmpRight, widthRight, heightRight, false);
        }
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bmpLeft, 0, 0, null);
        canvas.drawBitmap(bitmapRightNew, widthLeft, 0, null);

        return result;
    }

    /**
     * Stacks top over bottom, with the width set by the top bitmap. For example, top 300x100 and
     * bottom 150x50 give zoom 2, so the bottom is drawn at 300x100 from y = 100 and the result is
     * 300x200.
     */
    @SuppressWarnings("JavadocReference")
    @Nullable
    public static Bitmap mergeBitmapWithVertical(Bitmap bmpTop, Bitmap bmpBottom) {
        if (bmpTop == null || bmpBottom == null
                || bmpTop.isRecycled() || bmpBottom.isRecycled()) {
            return null;
        }
        int widthTop = bmpTop.getWidth();
        int widthBottom = bmpBottom.getWidth();
        int heightTop = bmpTop.getHeight();
        int heightBottom = bmpBottom.getHeight();

        boolean needScale = false;
        if (widthTop != widthBottom) {
            float zoom = (float) widthTop / (float) widthBottom;
            heightBottom = (int) (heightBottom * zoom);
            widthBottom = widthTop;
            needScale = true;
        }

        Bitmap result = Bitmap.createBitmap(widthTop, heightTop + heightBottom, Bitmap.Config.ARGB_8888);

        Bitmap bitmapRightNew = bmpBottom;
        if (needScale) {
            bitmapRightNew = Bitmap.createScaledBitmap(bmpBottom, widthBottom, heightBottom, false);
        }
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bmpTop, 0, 0, null);
        canvas.drawBitmap(bitmapRightNew, 0, heightTop, null);

        return result;
    }

    /**
     * Returns true when the larger edge exceeds min(desWidth, desHeight). For example, a 1000x800
     * file with targets 720x1280 is true because 1000 > 720.
     */
    @SuppressWarnings("JavadocReference")
    public static boolean needOptimizeImageSize(final String filepath, final int desWidth,
                                                final int desHeight) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, op);
        return (op.outHeight > desWidth || op.outHeight > desHeight ||
                op.outWidth > desWidth || op.outWidth > desHeight);
    }

    /**
     * Shrinks so the longer edge fits desHeight, or failing that the shorter edge fits desWidth.
     * The scale divides both original edges and, with positive targets, is never below 1, so
     * images are never enlarged.
     */
    @SuppressWarnings("JavadocReference")
    public static OptimizeImageSize optimizeImageSize(final String filepath, final int desWidth,
                                                      final int desHeight) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // 设置这个标志位，不将图片实际的bitmap加载到内存中
        op.inJustDecodeBounds = true;
        op.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(filepath, op);

        int tmpHeight = op.outHeight;
        int tmpWidth = op.outWidth;

        //确定长宽
        if (tmpWidth > tmpHeight) {
            tmpWidth = op.outHeight;
            tmpHeight = op.outWidth;
        }

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(CommonUtils.newBuilderString("原图分辨率是 ").append(op.outWidth).append(":")
                .append(op.outHeight).append("   路径是 ").append(filepath).append("  ")
                .toString());
        //图片显示比例
        float optimizeScale = 1.0f;
        stringBuffer.append("\n图片比例是 其他比例");

        //长边不小于目标高度时按长边缩放，否则短边超过目标宽度时按短边缩放
        if (tmpHeight >= desHeight) {
            // For example, 4000x3000 with targets 720x1280 gives scale 4000 / 1280 = 3.125 and a
            // target of 1280x960.
            optimizeScale = (float) tmpHeight / desHeight;
        } else if (tmpWidth > desWidth) {
            optimizeScale = (float) tmpWidth / desWidth;
        }


        //最终的分辨率
        int targetWidth = (int) (op.outWidth / optimizeScale);
        int targetHeight = (int) (op.outHeight / optimizeScale);
        stringBuffer.append("\n最终计算出来的缩放比是" + optimizeScale);
        stringBuffer.append("\n最终理想分辨率是 " + targetWidth + ":" + targetHeight);

        BitmapFactory.Options newOp = new BitmapFactory.Options();
        newOp.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Above a factor of 2 the decoder subsamples by the truncated scale to cut peak memory,
        // for example inSampleSize 3 for 3.125, and createScaledBitmap then reaches the exact
        // target.
        if (optimizeScale > 2) {
            newOp.inSampleSize = (int) optimizeScale;
        }

        Bitmap src = BitmapFactory.decodeFile(filepath, newOp);

        Bitmap des = src == null ? null : Bitmap.createScaledBitmap(src, targetWidth, targetHeight, true);
        // createScaledBitmap may return the same instance, so src is recycled only when a distinct
        // bitmap came back.
        if (src != null && !src.equals(des) && !src.isRecycled()) {
            src.recycle();
        }

        // Falls back to a plain full-size decode; a null result passes through rotateImage
        // unchanged.
        if (des == null || des.isRecycled()) {
            des = BitmapFactory.decodeFile(filepath);
        }
        // The target size was computed on the stored, unrotated edges.
        des = rotateImage(des, filepath);

        return new OptimizeImageSize(optimizeScale, des);
    }


    /**
     * Reads the EXIF angle from the file and always recycles the input when that angle is nonzero.
     */
    @SuppressWarnings("JavadocReference")
    @Nullable
    public static Bitmap rotateImage(@Nullable final Bitmap bitmap, final String filepath) {
        if (bitmap == null) {
            return null;
        }
        final int rotation = getExifRotation(filepath);
        return rotateImage(bitmap, rotation, true);
    }

    /**
     * Quality is 85 and the file is created or truncated. False means the file could not be opened
     * or written, or compress failed.
     */
    public static boolean saveImageJPEG(Bitmap bitmap, File filepath) {
        boolean success = false;
        try (final FileOutputStream out = new FileOutputStream(filepath)) {
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * PNG is lossless, so Android ignores the quality argument.
     */
    public static boolean saveImagePNG(Bitmap bitmap, File filepath) {
        boolean success = false;
        try (final FileOutputStream out = new FileOutputStream(filepath)) {
            success = bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * The listener, if given, is called when the scan completes; the MIME type may be null for an
     * unknown extension.
     */
    public static void scanMedia(String path, @Nullable MediaScannerConnection.OnScanCompletedListener listener) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        String mimeType = getMimeType(file);

        MediaScannerConnection.scanFile(AppStorage.application, new String[]{path},
                new String[]{mimeType}, listener);
    }

    /**
     * Rotation 0 returns the input itself. Otherwise a filtered rotated copy is returned and the
     * input is recycled if needRecycle is set; 90 and 270 swap width and height.
     */
    @Nullable
    public static Bitmap rotateImage(@Nullable final Bitmap bitmap, int rotation,
                                     boolean needRecycle) {
        if (bitmap == null) {
            return null;
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation); // clockwise by degrees
            Bitmap tempBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            if (needRecycle) {
                bitmap.recycle();
            }
            return tempBm;
        }

        return bitmap;
    }

    /**
     * 获取图片拍摄时的旋转角度
     *
     * @param stream 本地图片
     * @return 旋转角度
     */
    public static int getExifRotation(final InputStream stream) {
        int rotation;
        // Expects a stream holding a whole image file. Failure gives 0, and the stream is not
        // closed here.
        try {
            rotation = getExifRotation(new ExifInterface(stream, ExifInterface.STREAM_TYPE_FULL_IMAGE_DATA));
        } catch (IOException e) {
            rotation = 0;
            MDLog.printErrStackTrace("MMCVHelper", e);
        }
        return rotation;
    }

    /**
     * Only the three pure rotations map to nonzero degrees, so mirrored, transposed, normal and
     * missing tags all give 0.
     */
    public static int getExifRotation(final ExifInterface exifInterface) {
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
        return 0;
    }

    /**
     * Same bounds rule as the file overload, but with a caller-given rotation. For example,
     * 1000x3000 with targets 720x1280 gives scale 2.34375 and a result of 426x1280. With
     * needRecycleBmp, each replaced bitmap is recycled.
     */
    public static OptimizeImageSize optimizeImageSize(final Bitmap src, final int desWidth,
                                                      final int desHeight, int rotation,
                                                      boolean needRecycleBmp) {

        float optimizeScale = 1.0f;
        //按最长边进行缩放
        int tmpHeight = src.getHeight();
        int tmpWidth = src.getWidth();
        int max = Math.max(tmpWidth, tmpHeight);

        // The shorter edge is checked against desWidth only when the longer edge is below
        // desHeight.
        int min = Math.min(tmpWidth, tmpHeight);
        if (max >= desHeight) {
            optimizeScale = (float) max / desHeight;
        } else if (min > desWidth) {
            optimizeScale = (float) min / desWidth;
        }


        //最终的分辨率
        int targetWidth = (int) (tmpWidth / optimizeScale);
        int targetHeight = (int) (tmpHeight / optimizeScale);

        BitmapFactory.Options newOp = new BitmapFactory.Options();
        newOp.inPreferredConfig = Bitmap.Config.ARGB_8888;

        if (optimizeScale > 2) {
            newOp.inSampleSize = (int) optimizeScale;
        }

        Bitmap des = Bitmap.createScaledBitmap(src, targetWidth, targetHeight, true);
        if (des != src && needRecycleBmp) {
            src.recycle();
        }

        des = rotateImage(des, rotation, needRecycleBmp);

        return new OptimizeImageSize(optimizeScale, des);
    }

    /**
     * The scale is the divisor applied to the original edges, and the bitmap may be null. The only
     * constructor always replaces the -1 default.
     */
    public static class OptimizeImageSize {
        public float scale = -1.0f;
        public Bitmap bitmap;

        public OptimizeImageSize(float scale, Bitmap bitmap) {
            this.scale = scale;
            this.bitmap = bitmap;
        }
    }

}
