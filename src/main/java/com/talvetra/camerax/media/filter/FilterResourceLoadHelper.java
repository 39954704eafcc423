/*
 * Copies mask images from the app's assets into a subfolder of the app's private files directory,
 * so shaders can load them by absolute path, and decodes a base64 text asset into a 256×256
 * single-channel bitmap. loadResourceFile creates the folders, returns an existing copy if there
 * is one, and otherwise opens the asset's descriptor and hands its byte range to copyFile. The
 * three mask wrappers all use the folder "face_mask". On an IOException each loader prints the
 * stack trace and returns null.
 */
package com.talvetra.camerax.media.filter;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.talvetra.doki.DokiContextHolder;
import com.mm.mmutil.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * <p> Description: 滤镜资源加载帮助类，加载shader需要用到的mask图像等资源
 */
public class FilterResourceLoadHelper {

    /**
     * Copies length bytes starting at startOffset of fd into file, replacing its contents, using
     * FileChannel.transferTo; the offset and length come from an AssetFileDescriptor, whose
     * descriptor can cover more than the one asset. Closing in finally, quietly, means a close
     * error never replaces an exception thrown by the copy.
     */
    public static void copyFile(FileDescriptor fd, long startOffset, long length, File file) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fis = new FileInputStream(fd);
            fos = new FileOutputStream(file);
            in = fis.getChannel();
            out = fos.getChannel();
            in.transferTo(startOffset, length, out);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(fis);
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * 加载人脸瑕疵滤镜的素材文件，
     * 注：此方法需要在非主线程中执行
     */
    public static String loadFaceDefectsMask() {
        return loadResourceFile("face_mask", "doki_rs_face_defects_mask.png");
    }

    public static String loadFaceIlluminationResource() {
        return loadResourceFile("face_mask", "face_illumination_mask.png");
    }

    @Nullable
    public static Bitmap loadFilmGrainBitmap() {
        // Only the first line of the asset is read and decoded with Base64 flag 0 (DEFAULT).
        String path = "fime_grain_lookup_table_base64_string.txt";
        try (BufferedReader asset = new BufferedReader(new InputStreamReader(DokiContextHolder.sAppContext.getAssets().open(path)))) {
            String ret = asset.readLine();
            byte[] bytes = Base64.decode(ret, 0);
            // ALPHA_8 stores one byte per pixel, so the decoded data must hold at least 256 × 256
            // = 65,536 bytes; copyPixelsFromBuffer throws a RuntimeException on a shorter buffer,
            // and the catch below handles only IOException.
            Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ALPHA_8);
            ByteBuffer dst = ByteBuffer.wrap(bytes);
            bitmap.copyPixelsFromBuffer(dst);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the absolute path of folder/name under getFilesDir, copying the asset of the same
     * name there first if needed, or null if the asset cannot be opened or copied.
     */
    public static String loadResourceFile(String folder, String name) {
        File dir = DokiContextHolder.sAppContext.getFilesDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(DokiContextHolder.sAppContext.getFilesDir(), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, name);
        // A file that already exists is returned without checking its size or contents, so later
        // calls skip the copy.
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        AssetFileDescriptor fd;
        try {
            // openFd works only on assets stored uncompressed; for a compressed asset it throws an
            // IOException, which ends in the null return.
            fd = DokiContextHolder.sAppContext.getAssets().openFd(name);
            FileDescriptor real = fd.getFileDescriptor();
            long startOffset = fd.getStartOffset();
            copyFile(real, fd.getStartOffset(), fd.getLength(), file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载皮肤美化用到的mask，在非主线程中执行
     */
    public static String loadSkinSmoothMask() {
        return loadResourceFile("face_mask", "skin_smoothing_mask.png");
    }

}
