/*
 * Wraps native face-processing calls. createProcessor loads two model files into a VideoProcessor,
 * or returns null. countFaces uses such a processor on an image file, either through the extractor
 * with a bounds filter or through one ProcessFrame pass. makeUp runs the make-up post-process on
 * raw image pixels plus server data, holding the shared LOCK. It then writes four encoded buffers
 * into the feature directory through saveBytes and returns their paths.
 */
package app.fusion.config;

import androidx.annotation.Nullable;

import app.config.AppConfig;
import app.config.RemoteConfigKey;

import com.galravan.mdlog.MDLog;
import com.tellavo.framework.util.ImageUtil;
import com.tellavo.framework.util.MD5Util;
import com.talvetra.resdownloader.manager.ModelResourceManager;
import com.mm.mediasdk.FaceByteInfo;
import com.mm.mediasdk.FaceByteInfoList;
import com.mm.mediasdk.FaceInfoDetector;
import com.mm.mediasdk.ImageInfo;
import com.mm.mmutil.IOUtils;
import com.welnotec.MMFrame;
import com.welnotec.ReadFile2Bytes;
import com.welnotec.videoprocessor.VideoInfo;
import com.welnotec.videoprocessor.VideoParams;
import com.welnotec.videoprocessor.VideoProcessor;
import com.ralvetec.MoxieMMFrame;
import com.ralvetec.facefeatures.MakeUpPostInfo;
import com.ralvetec.facefeatures.MakeUpPostParams;
import com.ralvetec.facefeatures.MoxieFeatures;

import app.util.CommonUtils;
import app.device.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MMCVHelper {
    /**
     * makeUp holds this public monitor for its whole body, so calls to makeUp run one at a time.
     */
    public static final Object LOCK = new Object();

    /**
     * 创建VideoProcessor并加载人脸检测和对齐模型
     * 注：模型加载失败时返回null
     */
    public static VideoProcessor createProcessor() {
        VideoProcessor processor = new VideoProcessor();
        // Stays false unless both model files pass the checks below and LoadModel returns true, so
        // callers get null rather than a processor without models.
        boolean initSuccess = false;
        try {
            ModelResourceManager resourceManager = ModelResourceManager.getInstance();
            // The result is checked for null below before use.
            File faceModel = resourceManager.getResourceThenLoad("mmcv_android_mace_fd_model");
            File feaModel = resourceManager.getResourceThenLoad("mmcv_android_fa_model");
            //load model
            if (faceModel != null && faceModel.exists() && faceModel.length() > 0
                    && feaModel != null && feaModel.exists() && feaModel.length() > 0) {
                initSuccess = processor.LoadModel(faceModel.getAbsolutePath(), feaModel.getAbsolutePath());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!initSuccess) {
            return null;
        }
        return processor;
    }

    /**
     * 检测人脸个数
     *
     * @param processor VideoProcessor
     * @param imgPath     原始图片
     */


    public static int countFaces(VideoProcessor processor, final String imgPath, boolean filterInvalid) {
        // A null processor, an empty path or a missing file each yield 0 without any native call.
        int count = 0;
        if (processor == null) {
            return count;
        }
        if (imgPath == null || imgPath.isEmpty()) {
            return 0;
        }
        if (!CommonUtils.fileExists(imgPath)) {
            return count;
        }

        //用extractor检测，只统计在图片范围内的人脸框
        if (filterInvalid) {
            // The remote size is used when set, else 1024; a non-numeric value makes parseInt
            // throw NumberFormatException.
            String value = AppConfig.getValue(RemoteConfigKey.ALIGN_IMG_SIZE);
            FaceByteInfoList faceByteInfoList = FaceInfoDetector.extractFaceByteInfo(processor, imgPath, value != null && !value.isEmpty() ? Integer.parseInt(value) : 1024);
            if (faceByteInfoList == null || faceByteInfoList.getInfoList().isEmpty()) {
                return 0;
            }
            // Index 0 holds the width and index 1 the height, used as the bounds for the face
            // boxes.
            int[] imgSize = ImageUtil.getImgSize(imgPath);
            int width = imgSize[0];
            int height = imgSize[1];
            for (FaceByteInfo faceByteInfo : faceByteInfoList.getInfoList()) {
                float[] rect = faceByteInfo.getFaceRect();
                float x1 = rect[0];
                float y1 = rect[1];
                float x2 = rect[2];
                float y2 = rect[3];
                // Counts a box only if it lies fully inside the image and has positive width and
                // height. For an 800x600 image, (10,20,200,300) counts, while (10,20,810,300) is
                // skipped because 810 > 800.
                if (x1 >= 0 && y1 >= 0 && x2 <= width && y2 <= height && x2 - x1 > 0 && y2 - y1 > 0) {
                    count++;
                }
            }
        } else {
            ImageInfo imageInfo;
            try {
                // A read failure is logged and reported as 0 faces.
                imageInfo = new ImageInfo(imgPath);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
            MDLog.d("MMCVHelper",
                    CommonUtils.newBuilderString(
                            "开始处理图片 width:")
                            .append(imageInfo.getWidth())
                            .append(
                                    ", height:")
                            .append(imageInfo.getHeight())
                            .toString(), null);
            VideoParams params = new VideoParams();
            params.max_faces_ = 4;
            params.use_npd_ = false;
            params.use_mix_ = false;
            params.detect_single_frame_ = true;
            params.asynchronous_face_detect_ = false;
            params.save_features_ = false;
            params.asynchronous_save_features_ = true;
            params.npd_accelerate_ = false;
            params.do_facedect_corp_center_ = true;
            params.expression_switch_ = false;
            params.eye_classify_switch_ = false;
            params.beauty_switch_ = true;
            params.restore_degree_ = 0;
            params.img_crop_type_ = 0;
            params.face_alignment_version_ = 2;
            params.rotate_degree_ = 0;

            // Row stride in bytes, taken as width times bytes per pixel; for example, 1080 px at 4
            // bytes gives 4320. Rows are taken to be packed with no padding.
            int step = imageInfo.getWidth() * imageInfo.getByteCountsPerPixel();
            byte[] bytes = imageInfo.getImageData();
            MMFrame input_mmframe = new MMFrame();
            input_mmframe.data_len_ = bytes.length;
            input_mmframe.data_ptr_ = bytes;
            input_mmframe.format_ = 4;
            input_mmframe.height_ = imageInfo.getHeight();
            input_mmframe.width_ = imageInfo.getWidth();
            input_mmframe.step_ = step;
            VideoInfo output_videoinfo = new VideoInfo();
            processor.ProcessFrame(input_mmframe, params, output_videoinfo);
            // This branch applies no bounds filter: it returns the length of facesinfo_, and a
            // null array counts as 0.
            return output_videoinfo.facesinfo_ == null ? count : output_videoinfo.facesinfo_.length;
        }
        return count;
    }


    /**
     * 使用MakeUp能力
     * 注：结果写入四个文件并返回文件路径；处理失败时删除dataPath并返回null
     *
     * @param imageInfo  输入图片imageInfo
     * @param dataPath   服务端返回数据的文件路径
     * @param landmark   变换矩阵
     */
    @Nullable
    public static List<String> makeUp(String id, ImageInfo imageInfo, String dataPath, float[] landmark) {
        // Everything below, including the native calls, runs while holding LOCK.
        synchronized (LOCK) {
            MDLog.i("MAKE_UP_LOCAL", "makeUp is called : dataPath:" + dataPath, null);
            int height = imageInfo.getHeight();
            int width = imageInfo.getWidth();
            int step = imageInfo.getWidth() * imageInfo.getByteCountsPerPixel();
            byte[] bytes = imageInfo.getImageData();
            MoxieMMFrame moxie_mmframe = new MoxieMMFrame();
            moxie_mmframe.data_len_ = bytes.length;
            moxie_mmframe.data_ptr_ = bytes;
            moxie_mmframe.format_ = 4;
            moxie_mmframe.height_ = height;
            moxie_mmframe.width_ = width;
            moxie_mmframe.step_ = step;
            MoxieFeatures mmface = new MoxieFeatures();
            MakeUpPostInfo result = new MakeUpPostInfo();
            MakeUpPostParams params = new MakeUpPostParams();
            // FUSION_TYPE must hold a number; a null, empty or non-numeric value throws
            // NumberFormatException before any native work.
            params.fusion_type = Integer.parseInt(AppConfig.getValue(RemoteConfigKey.FUSION_TYPE));
            params.encode_ret_buf = true;
            // The server's response is read from dataPath and passed in as raw bytes.
            params.server_ret_data = ReadFile2Bytes.StringPath2Bytes(dataPath);
            params.transform_mat = landmark;
            long start = System.currentTimeMillis();
            List<String> list = new ArrayList<>();
            boolean res = mmface.MakeUpPostProc(moxie_mmframe, params, result);
            // On failure the dataPath file is deleted and mmface is released before null is
            // returned.
            if (!res) {
                new File(dataPath).delete();
                mmface.Release();
                return null;
            }
            MDLog.i("MAKE_UP_LOCAL","makeUp time:"+(System.currentTimeMillis()-start),null);
            // File names are the MD5 of id + millisecond suffix + index 1-4, so the four names
            // differ within one call.
            String suffix = System.currentTimeMillis() + "";
            File file1 = new File(AppStorage.getFeatureDir() + File.separator + MD5Util.encode(id + suffix + "1"));
            File file2 = new File(AppStorage.getFeatureDir() + File.separator + MD5Util.encode(id + suffix + "2"));
            File file3 = new File(AppStorage.getFeatureDir() + File.separator + MD5Util.encode(id + suffix + "3"));
            File file4 = new File(AppStorage.getFeatureDir() + File.separator + MD5Util.encode(id + suffix + "4"));
            // The saveBytes results are not checked. The list always holds four paths in the order
            // D, E, F, mouth mask, but a file is written only where saveBytes returned true.
            saveBytes(result.D_encoded_buf, file1);
            saveBytes(result.E_encoded_buf, file2);
            saveBytes(result.F_encoded_buf, file3);
            saveBytes(result.mouth_mask_encoded_buf, file4);
            list.add(file1.getAbsolutePath());
            list.add(file2.getAbsolutePath());
            list.add(file3.getAbsolutePath());
            list.add(file4.getAbsolutePath());
            // Release on success; the failure return releases mmface before returning.
            mmface.Release();
            return list;
        }
    }

    public static boolean saveBytes(byte[] result, File saveFile) {
        boolean success = false;
        // Returns false with nothing written for null bytes, a null file or a directory target.
        if (result == null || saveFile == null || saveFile.isDirectory()) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            if (!saveFile.exists()) {
                // The createNewFile result is not checked; opening the stream below also creates a
                // missing file.
                saveFile.createNewFile();
            }
            // Opening without append truncates any existing content, so the file ends up holding
            // exactly the given bytes.
            fos = new FileOutputStream(saveFile);
            fos.write(result);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even if the write throws; fos is still null if opening the stream failed.
            IOUtils.closeQuietly(fos);
        }
        return success;
    }
}
