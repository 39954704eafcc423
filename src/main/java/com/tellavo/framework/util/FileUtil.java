/*
 * Reads and writes whole files as byte arrays, copies streams and file ranges, and deletes
 * directory trees. Reads and saves go through a stream path or, when the shared static
 * useMemoryMap flag is on, through memory-mapped channels, so changing that flag switches
 * fastReadBytes and fastSave for every caller. Errors are either thrown to the caller or turned
 * into false or null return values, depending on the method. Streams are closed in finally blocks.
 */
package com.tellavo.framework.util;

import com.mm.mmutil.IOUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtil {

    /**
     * Chunk size that toBytes reads at a time.
     */
    public static final int BUFFER_SIZE = 8192;

    /**
     * Read-write RandomAccessFile mode, which creates the file if it is absent and does not
     * truncate existing content.
     */
    public static final String MODE_WRITE = "rw";

    /**
     * Public, mutable and static, so one assignment changes the path for all later fastReadBytes
     * and fastSave calls.
     */
    public static boolean useMemoryMap = true;

    public static byte[] readBytes(File file) throws Exception {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            // toBytes reports a read failure as null rather than throwing, so this method can
            // return null.
            return toBytes(stream);
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }

    public static void save(File file, byte[] data) throws IOException {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            stream.write(data);
            stream.flush();
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }

    /**
     * Drains the stream until read returns -1 and collects the bytes in memory. It closes only its
     * own output buffer, so the caller still owns the input stream.
     */
    public static byte[] toBytes(InputStream stream) {
        final byte[] buffer = new byte[BUFFER_SIZE];
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            for (int len = -1; (len = stream.read(buffer)) != -1; ) {
                output.write(buffer, 0, len);
            }
            return output.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(output);
        }
    }

    /**
     * Nulls are skipped, and a failure closing one item is printed without stopping the remaining
     * closes.
     */
    public static void closeStream(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean copyStreamToFile(InputStream inputStream, File outputFile) {
        // getParentFile() is dereferenced, so the output file needs a parent path.
        if (!outputFile.getParentFile().exists())
            outputFile.getParentFile().mkdirs();
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[4 * 1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // This also closes the caller's input stream, so it cannot be reused after this call.
            FileUtil.closeStream(inputStream, outputStream);
        }
    }

    /**
     * Deletes depth-first. Results of deleting children are ignored, so a child that survives
     * leaves the top directory non-empty and makes the returned delete false. A plain file has
     * null listFiles and is simply deleted.
     */
    public static boolean deleteFolder(File file) {
        File[] files = file.listFiles();
        if (null != files) {
            for (File childFile : files) {
                if (childFile.isDirectory()) {
                    deleteFolder(childFile);
                } else {
                    childFile.delete();
                }
            }
        }
        return file.delete();
    }

    /**
     * 高速复制文件
     */
    public static void fastCopy(File srcFile, File destFile) throws IOException {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(srcFile);
            fo = new FileOutputStream(destFile);
            in = fi.getChannel();
            out = fo.getChannel();
            in.transferTo(0, in.size(), out);
        } finally {
            // Channels are closed before the streams that own them.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(fi);
            IOUtils.closeQuietly(fo);
        }
    }

    /**
     * 通过内存映射读取文件内容，未启用内存映射时按普通方式读取
     */
    public static byte[] fastReadBytes(File srcFile) throws Exception {
        if (!useMemoryMap) {
            return readBytes(srcFile);
        }
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(srcFile);
            // The map covers the whole current length. An empty file maps zero bytes and returns
            // an empty array.
            final MappedByteBuffer mappedByteBuffer = fin.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, srcFile.length());
            final byte[] dataBytes = new byte[(int) srcFile.length()];
            mappedByteBuffer.get(dataBytes);
            return dataBytes;
        } finally {
            IOUtils.closeQuietly(fin);
        }
    }


    public static void fastSave(File srcFile, byte[] data, boolean isForce) throws IOException {
        if (!useMemoryMap) {
            save(srcFile, data);
            return;
        }
        RandomAccessFile raf = null;
        FileChannel out = null;
        try {
            raf = new RandomAccessFile(srcFile, MODE_WRITE);
            out = raf.getChannel();
            long length = data.length;
            // Truncating first drops any old tail. For example, a 100-byte file saved with 40
            // bytes ends up 40 bytes long, and a shorter file is grown by the READ_WRITE map.
            out.truncate(length);
            MappedByteBuffer buffer = out.map(FileChannel.MapMode.READ_WRITE, 0, length);
            buffer.put(data);
            // force pushes the mapped changes to storage before returning. Without it, the write
            // may still be pending when the call ends.
            if (isForce) {
                buffer.force();
            }
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(raf);
        }
    }

    public static boolean saveBytes(byte[] bytes, File file) {
        return saveBytes(bytes, file, false);
    }

    /**
     * With append true, bytes go after the existing content; otherwise the file is overwritten.
     * Returns false on any IOException.
     */
    public static boolean saveBytes(byte[] bytes, File file, boolean append) {
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        BufferedOutputStream bufferedOutputStream = null;
        try {
            if (!file.exists())
                file.createNewFile();
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file, append));
            bufferedOutputStream.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the buffered stream flushes it, so the write completes here.
            FileUtil.closeStream(bufferedOutputStream);
        }
    }

    /**
     * 拷贝从startPostion 到endPostion 到另一个文件
     */
    public static void fastCopy(File filein, long startPostion, long endPostion, File fileout, long startWriteIndex) throws IOException {
        FileChannel in = null;
        FileChannel out = null;
        FileInputStream fi = null;
        RandomAccessFile outRandomAccessFile = null;
        // For example, start 10 and end 50 copy 40 bytes.
        long length = endPostion - startPostion;
        try {
            fi = new FileInputStream(filein);
            outRandomAccessFile = new RandomAccessFile(fileout, MODE_WRITE);
            in = fi.getChannel();
            out = outRandomAccessFile.getChannel();
            // Bytes land from startWriteIndex on. Because the file is opened with "rw", content
            // outside that range in fileout is kept.
            out.position(startWriteIndex);
            in.transferTo(startPostion, length, out);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(fi);
            IOUtils.closeQuietly(outRandomAccessFile);
        }
    }

}
