/*
 * Extracts frames from a video through VideoDataRetrieverBySoft, either saving one frame as a JPEG
 * at a given path or collecting bitmaps for a list callback, and reads basic metadata into an int
 * array. Both thumbnail methods follow the same order: create the retriever, init it, attach a
 * frame listener, attach face model paths only when MediaModuleGlobalConfig.hasCV() is true and
 * both model files exist, then call executeFrameFilter. The listener's complete hook releases the
 * retriever, so frames arrive before release. The saveImageFile overloads all end in the
 * four-argument version, which writes a compressed bitmap and returns the same File.
 */
package com.mm.mediasdk.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.core.glcore.config.MediaModuleGlobalConfig;
import com.galravan.mdlog.MDLog;
import com.talvetra.moment.mediautils.VideoDataRetrieverBySoft;
import com.talvetra.resdownloader.manager.ModelResourceManager;
import com.mm.mmutil.log.Log4Android;
import com.tellavo.framework.util.Toaster;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoUtils {

    private static final String TAG = "MomentVideoProcessor";

    public interface ThumbnailListCallback {
        void onGenerateCompleted(List<Bitmap> bitmaps);

        void onGenerateFailed();
    }


    public interface ThumbnailCallback {
        void onSaveThumb(File file);
    }

    /**
     * 生成视频缩略图，保存的图片到{@code savePath}
     *
     * @param path     视频路径
     * @param rotation 旋转角度
     * @param savePath 缩略图保存位置
     */
    public static void generateThumbnail(String path, final int rotation, final String savePath,
                                         final ThumbnailCallback callback) {


        final VideoDataRetrieverBySoft retriever = new VideoDataRetrieverBySoft();
        // The boolean from initWithType is ignored here, unlike generateThumbnailList, so the
        // listener is attached and execution starts even if init fails.
        retriever.initWithType(path, 1, 0, 1);

        retriever.setImageFrameFilterListener(

                new VideoDataRetrieverBySoft.ImageFrameFilterListener() {
                    @Override
                    public void doFilterError(Exception e) {
                        // Errors are only logged; the callback is not told and the retriever is
                        // not released on this path.
                        MDLog.printErrStackTrace(TAG, e);

                    }


                    @Override
                    public void doFilterFrame(Bitmap bmp) {
                        try {
                            // The same savePath is used for every delivered frame, so later frames
                            // overwrite earlier ones.
                            File file = new File(savePath);
                            if (bmp != null) {
                                // With a non-zero rotation, a rotated copy is written and
                                // recycled, and the source bitmap is recycled below in both
                                // branches.
                                if (rotation != 0) {
                                    Bitmap bmpsrc = ImageUtil.rotateBitmap(bmp, rotation);

                                    VideoUtils.saveImageFile(bmpsrc, file);
                                    if (!bmpsrc.isRecycled())
                                        bmpsrc.recycle();

                                } else {
                                    VideoUtils.saveImageFile(bmp, file);
                                }
                                if (!bmp.isRecycled())
                                    bmp.recycle();
                                // The callback fires only for a non-null frame, and saveImageFile
                                // returns the file even when writing failed, so this does not
                                // confirm the file was written.
                                if (callback != null) {
                                    callback.onSaveThumb(file);
                                }
                            }
                        } catch (Exception e) {
                            MDLog.printErrStackTrace(TAG, e);
                        }
                    }


                    @Override
                    public void doFilterComplete() {
                        // Releasing here rather than after executeFrameFilter keeps the retriever
                        // alive until every frame has been delivered.
                        retriever.release();
                    }

                });
        // The list is set only when both model files exist: index 0 holds the
        // "mmcv_android_mace_fd_model" file, index 1 the "mmcv_android_fa_model" file; otherwise
        // no model list is set.
        if (MediaModuleGlobalConfig.hasCV()) {
            File faModel = ModelResourceManager.getInstance().getResource("mmcv_android_fa_model");
            File modelPath = ModelResourceManager.getInstance().getResource("mmcv_android_mace_fd_model");

            List<String> modelList = new ArrayList<>();
            if (modelPath != null && modelPath.exists() && faModel != null && faModel.exists()) {
                modelList.add(0, modelPath.getAbsolutePath());
                modelList.add(1, faModel.getAbsolutePath());
                retriever.setmFaceModeList(modelList);
            }

        }
        // Must come last, after the listener and optional model list are set on the retriever.
        retriever.executeFrameFilter();


    }


    public static void generateThumbnailList(String path, final int count, final ThumbnailListCallback callback) {
        final VideoDataRetrieverBySoft videoDataRetrieve = new VideoDataRetrieverBySoft();

        // On init failure a toast is shown and the method returns without calling either callback
        // method.
        if (!videoDataRetrieve.initWithType(path, 1, count)) {
            Toaster.show("初始化视频失败", 0);
            return;
        }

        // count is only a capacity hint; the list holds frames in delivery order.
        final List<Bitmap> bitmapList = new ArrayList<>(count);

        videoDataRetrieve.setImageFrameFilterListener(new VideoDataRetrieverBySoft.ImageFrameFilterListener() {
            @Override
            public void doFilterFrame(Bitmap bmp) {
                // Bitmaps are kept unrecycled; the callback receives and owns them.
                bitmapList.add(bmp);

            }

            @Override
            public void doFilterComplete() {
                videoDataRetrieve.release();
                // The retriever is released before the collected list is handed over.
                callback.onGenerateCompleted(bitmapList);
            }

            @Override
            public void doFilterError(Exception e) {
                // Bitmaps already collected are not passed on; failure is reported before release.
                callback.onGenerateFailed();
                videoDataRetrieve.release();
            }

        });

        if (MediaModuleGlobalConfig.hasCV()) {
            File faModel = ModelResourceManager.getInstance().getResource("mmcv_android_fa_model");
            File modelPath = ModelResourceManager.getInstance().getResource("mmcv_android_mace_fd_model");

            List<String> modelList = new ArrayList<>();
            if (modelPath != null && modelPath.exists() && faModel != null && faModel.exists()) {
                modelList.add(0, modelPath.getAbsolutePath());
                modelList.add(1, faModel.getAbsolutePath());
                videoDataRetrieve.setmFaceModeList(modelList);
            }

        }
        videoDataRetrieve.executeFrameFilter();
    }

    /**
     * 返回 duration / 1000, width, height, rotation, frameRate；无法读取时返回 null
     */
    public static int[] getVideoMetaInfo(String videoPath) {
        // A null or empty path throws NullPointerException instead of returning null.
        if (TextUtils.isEmpty(videoPath)) {
            throw new NullPointerException("Video path cannot be null.");
        }
        int[] videoInfo = null;
        VideoDataRetrieverBySoft retriever = new VideoDataRetrieverBySoft();
        try {
            if (retriever.init(videoPath)) {
                videoInfo = new int[5];
                // Integer division truncates, e.g. 12345 becomes 12.
                videoInfo[0] = (int) (retriever.getDuration() / 1000);
                videoInfo[1] = retriever.getWidth();
                videoInfo[2] = retriever.getHeight();
                videoInfo[3] = retriever.getRotation();
                videoInfo[4] = retriever.getFrameRate();
            }
        } catch (Throwable e) {
            Log4Android.getInstance().e(e);
        } finally {
            // Release runs on success, failure and exception alike.
            retriever.release();
        }
        return videoInfo;
    }


    /**
     * Defaults to JPEG at quality 100.
     */
    public static File saveImageFile(Bitmap bitmap, File imageFile) {
        return saveImageFile(Bitmap.CompressFormat.JPEG, bitmap, imageFile, 100);
    }


    public static File saveImageFile(Bitmap bitmap, File imageFile, int quality) {
        return saveImageFile(Bitmap.CompressFormat.JPEG, bitmap, imageFile, quality);
    }

    /**
     * A null file is returned as null with nothing written; a quality of 0 or below becomes 100.
     */
    public static File saveImageFile(Bitmap.CompressFormat format, Bitmap bitmap, File imageFile, int quality) {
        if (imageFile == null) {
            return imageFile;
        }
        if (quality <= 0) {
            quality = 100;
        }
        FileOutputStream outputStream = null;
        try {
            // The file is created or truncated here, so a later failure, such as a null bitmap
            // throwing in compress, leaves an empty file behind; the exception is logged.
            outputStream = new FileOutputStream(imageFile);
            // The boolean result of compress is ignored, so a failed compression is not reported.
            bitmap.compress(format, quality, outputStream);
        } catch (FileNotFoundException e) {
            Log4Android.getInstance().e(e);
        } catch (Exception e) {
            Log4Android.getInstance().e(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log4Android.getInstance().e(e);
                }
            }
        }
        // Returns the input file whatever the outcome of writing.
        return imageFile;
    }


}
