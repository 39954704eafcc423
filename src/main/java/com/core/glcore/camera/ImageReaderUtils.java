/*
 * Converts a camera Image holding a YUV 4:2:0 frame into one packed byte array, either planar (Y,
 * then all U, then all V) or NV21 (Y, then V and U interleaved). getBytesFromImageAsType copies
 * each whole plane into a temporary array and strips row padding there. getDataFromImage reads
 * directly from the plane buffers and honours the image's crop rectangle. Both methods reuse the
 * caller's array when its length already matches and otherwise allocate a new one, so callers
 * should keep the returned array. getDataFromImage also shares the static rowData scratch row
 * across all calls. writeFileToLocal dumps a byte array to a file.
 */
package com.core.glcore.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import androidx.annotation.RequiresApi;

import app.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ImageReaderUtils {
    public static final int COLOR_FormatI420 = 1;
    public static final int COLOR_FormatNV21 = 2;
    public static final int NV21          = 17;
    public static final String TAG        = "ImageUtil";
    public static final int YUV420P       = 35;
    /**
     * Scratch row shared by every call of getDataFromImage. It is reallocated whenever the Y
     * plane's row stride changes, so concurrent calls would share this one array.
     */
    public static byte[]  rowData;

    /**
     * The full image size is used, and the crop rectangle is ignored. The format argument picks
     * the chroma layout: 17 interleaves V and U, 35 writes U and then V as planes, and any other
     * value leaves the chroma part of the buffer untouched.
     */
    @RequiresApi(api = 19)
    public static byte[] getBytesFromImageAsType(Image image, int format, byte[] buffer) {
        try {
            System.currentTimeMillis();
            Image.Plane[] planes = image.getPlanes();
            int width = image.getWidth();
            int height = image.getHeight();
            // getBitsPerPixel(YUV_420_888) is 12, so a 640x480 frame needs 640*480*12/8 = 460800
            // bytes. A buffer of any other length is replaced.
            if (buffer == null || buffer.length != width * height * ImageFormat.getBitsPerPixel(YUV420P) / 8) {
                buffer = new byte[width * height * ImageFormat.getBitsPerPixel(YUV420P) / 8];
            }
            System.currentTimeMillis();
            int pixelCount = width * height;
            // Each chroma plane has a quarter as many samples as Y, for example 76800 each at
            // 640x480.
            byte[] uBytes = new byte[pixelCount / 4];
            byte[] vBytes = new byte[pixelCount / 4];
            int dstIndex = 0;
            int uIndex = 0;
            int vIndex = 0;
            // The planes are taken as Y, U, V by index. dstIndex runs through the Y copy, so after
            // this loop it points just past the luma data.
            for (int planeIndex = 0; planeIndex < planes.length; planeIndex++) {
                int pixelStride = planes[planeIndex].getPixelStride();
                int rowStride = planes[planeIndex].getRowStride();
                ByteBuffer planeBuffer = planes[planeIndex].getBuffer();
                // The whole remaining plane buffer is copied into a fresh array, so srcIndex below
                // counts from the start of that copy.
                byte[] planeBytes = new byte[planeBuffer.capacity()];
                planeBuffer.get(planeBytes);
                if (planeIndex == 0) {
                    // Y plane: copy row by row, skipping the row padding
                    System.currentTimeMillis();
                    int srcIndex = 0;
                    for (int row = 0; row < height; row++) {
                        // Only width bytes are taken from each row, and srcIndex then jumps a full
                        // rowStride. With rowStride 704 and width 640, this drops 64 padding bytes
                        // on each row.
                        System.arraycopy(planeBytes, srcIndex, buffer, dstIndex, width);
                        srcIndex += rowStride;
                        dstIndex += width;
                    }
                } else if (planeIndex == 1) {
                    // U plane: collect samples honouring the pixel stride
                    int srcIndex = 0;
                    for (int row = 0; row < height / 2; row++) {
                        for (int col = 0; col < width / 2; col++) {
                            uBytes[uIndex] = planeBytes[srcIndex];
                            srcIndex += pixelStride;
                            uIndex++;
                        }
                        // After width/2 samples, srcIndex has moved (width/2)*pixelStride bytes,
                        // which is width when the stride is 2 and width/2 when it is 1. Each
                        // branch adds the rest of rowStride to reach the next row. Any other pixel
                        // stride adds nothing at the end of a row.
                        if (pixelStride == 2) {
                            srcIndex += rowStride - width;
                        } else if (pixelStride == 1) {
                            srcIndex += rowStride - (width / 2);
                        }
                    }
                } else if (planeIndex == 2) {
                    // V plane: collect samples honouring the pixel stride
                    int srcIndex = 0;
                    for (int row = 0; row < height / 2; row++) {
                        for (int col = 0; col < width / 2; col++) {
                            vBytes[vIndex] = planeBytes[srcIndex];
                            srcIndex += pixelStride;
                            vIndex++;
                        }
                        // Same row-end step as for the U plane.
                        if (pixelStride == 2) {
                            srcIndex += rowStride - width;
                        } else if (pixelStride == 1) {
                            srcIndex += rowStride - (width / 2);
                        }
                    }
                }
            }
            System.currentTimeMillis();
            // NV21 order is V first. Starting at dstIndex 307200 for 640x480, V0 goes to 307200,
            // U0 to 307201, and dstIndex moves on to 307202.
            if (format == NV21) {
                // interleave V and U after the Y data
                for (int k = 0; k < vBytes.length; k++) {
                    int next = dstIndex + 1;
                    buffer[dstIndex] = vBytes[k];
                    dstIndex = next + 1;
                    buffer[next] = uBytes[k];
                }
            } else if (format == YUV420P) {
                System.arraycopy(uBytes, 0, buffer, dstIndex, uBytes.length);
                System.arraycopy(vBytes, 0, buffer, dstIndex + uBytes.length, vBytes.length);
            }
            System.currentTimeMillis();
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the crop rectangle's region is written. colorFormat is checked first and throws
     * IllegalArgumentException for anything other than 1 or 2; an unsupported image format then
     * throws a RuntimeException.
     */
    @RequiresApi(api = 19)
    public static byte[] getDataFromImage(Image image, int colorFormat, byte[] data) {
        if (colorFormat == COLOR_FormatI420 || colorFormat == COLOR_FormatNV21) {
            if (isImageFormatSupported(image)) {
                Rect cropRect = image.getCropRect();
                int format = image.getFormat();
                int width = cropRect.width();
                int height = cropRect.height();
                Image.Plane[] planes = image.getPlanes();
                // The output size follows the image's own format. For YUV_420_888 at 12 bits per
                // pixel, a 640x480 crop needs 460800 bytes.
                if (data == null || data.length != ImageFormat.getBitsPerPixel(format) * (width * height) / 8) {
                    data = new byte[ImageFormat.getBitsPerPixel(format) * (width * height) / 8];
                }
                // This row must hold one strided row of samples. Its length follows the Y plane's
                // rowStride, which is assumed large enough for the chroma rows too.
                if (rowData == null || rowData.length != planes[0].getRowStride()) {
                    rowData = new byte[planes[0].getRowStride()];
                }
                int outputStride = 1;
                int channelOffset = 0;
                for (int planeIndex = 0; planeIndex < planes.length; planeIndex++) {
                    // choose where this plane starts in the output and how far apart its samples go
                    if (planeIndex == 0) {
                        channelOffset = 0;
                        outputStride = 1;
                    } else if (planeIndex == 1) {
                        if (colorFormat == COLOR_FormatI420) {
                            channelOffset = width * height;
                            outputStride = 1;
                        } else if (colorFormat == COLOR_FormatNV21) {
                            // In NV21, V samples sit at even offsets from width*height and U
                            // samples at the odd ones. Plane 1 (U) therefore starts one byte
                            // later, and each sample advances by 2.
                            channelOffset = width * height + 1;
                            outputStride = 2;
                        }
                    } else if (planeIndex == 2) {
                        if (colorFormat == COLOR_FormatI420) {
                            // In I420, V follows Y and U: 640*480 + 640*480/4 = 384000, which is
                            // the same as 640*480*1.25.
                            channelOffset = (int) (width * height * 1.25);
                            outputStride = 1;
                        } else if (colorFormat == COLOR_FormatNV21) {
                            channelOffset = width * height;
                            outputStride = 2;
                        }
                    }
                    ByteBuffer buffer = planes[planeIndex].getBuffer();
                    int rowStride = planes[planeIndex].getRowStride();
                    int pixelStride = planes[planeIndex].getPixelStride();
                    // chroma planes are subsampled by two in both directions
                    int shift = planeIndex == 0 ? 0 : 1;
                    // Chroma planes are half as wide and half as high. The crop offsets are halved
                    // the same way when the buffer is positioned at the crop's first sample.
                    int planeWidth = width >> shift;
                    int planeHeight = height >> shift;
                    ((Buffer) buffer).position((cropRect.left >> shift) * pixelStride + (cropRect.top >> shift) * rowStride);
                    for (int row = 0; row < planeHeight; row++) {
                        int length;
                        // When the samples are contiguous in both source and output, a whole row
                        // is copied in one bulk get.
                        if (pixelStride == 1 && outputStride == 1) {
                            buffer.get(data, channelOffset, planeWidth);
                            channelOffset += planeWidth;
                            length = planeWidth;
                        } else {
                            // Reads exactly up to the last needed sample, not a full rowStride.
                            // With planeWidth 320 and pixelStride 2, that is 639 bytes, from which
                            // every second byte is picked.
                            length = (planeWidth - 1) * pixelStride + 1;
                            buffer.get(rowData, 0, length);
                            for (int col = 0; col < planeWidth; col++) {
                                data[channelOffset] = rowData[col * pixelStride];
                                channelOffset += outputStride;
                            }
                        }
                        // The skip to the next row happens only between rows. After the last row
                        // nothing more is read, and a full rowStride - length jump there could go
                        // past the end of the plane's buffer.
                        if (row < planeHeight - 1) {
                            ((Buffer) buffer).position(buffer.position() + rowStride - length);
                        }
                    }
                }
                return data;
            }
            throw new RuntimeException(CommonUtils.newBuilderString("can't convert Image to byte array, format ")
                    .append(image.getFormat())
                    .toString());
        }
        throw new IllegalArgumentException("only support COLOR_FormatI420 and COLOR_FormatNV21");
    }

    /**
     * getDataFromImage calls this first and throws for any other format, for example JPEG.
     */
    public static boolean isImageFormatSupported(Image image) {
        int format = image.getFormat();
        // This accepts the NV21, YUV_420_888 and YV12 codes.
        return format == NV21 || format == YUV420P || format == ImageFormat.YV12;
    }

    /**
     * An existing file at the path is deleted before writing. I/O failures are printed and
     * swallowed, so the caller gets no sign that the write failed.
     */
    public static void writeFileToLocal(String path, byte[] data) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
