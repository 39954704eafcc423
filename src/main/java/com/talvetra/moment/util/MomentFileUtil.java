/*
 * Copies files, and writes or reads one serialized Java object per file. copyFile reports errors
 * by throwing, while the object helpers only log them.
 */
package com.talvetra.moment.util;

import com.core.glcore.util.Log4Cam;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MomentFileUtil{

    /**
     * Throws IOException if src is missing or dst is a directory, and otherwise copies in
     * 4096-byte chunks, overwriting dst.
     */
    public static void copyFile(File src, File dst)
            throws IOException {
        if (!src.exists() || dst.isDirectory()) {
            throw new IOException("复制出错，请检查参数合法性");
        }

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(src), 4096);
            bos = new BufferedOutputStream(new FileOutputStream(dst), 4096);
            byte[] data = new byte[4096];
            int i;
            while ((i = bis.read(data)) != -1) {
                bos.write(data, 0, i);
            }
            bos.flush();
        } catch (IOException ex) {
            // Remove the partially written destination
            if (dst.exists()) {
                dst.delete();
            }
            // The original exception is rethrown after the cleanup, so callers still see the
            // failure.
            throw ex;
        } finally {
            // Errors from close are ignored so they cannot replace a rethrown copy error.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Throwable t) {

            }
        }
    }

    /**
     * Returns null on any failure, including a missing file or an unknown class, after logging the
     * message.
     */
    public static Object readObjectFromFile(File file) {
        Object object = null;
        try {
            FileInputStream inStream = new FileInputStream(file);
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    new BufferedInputStream(inStream));
            object = objectInputStream.readObject();
            inStream.close();
            objectInputStream.close();
        } catch (Throwable e) {
            Log4Cam.e(e.getMessage());
        }

        return object;
    }


    /**
     * Creates or truncates the file; failures are only logged, so callers cannot tell whether the
     * write succeeded.
     */
    public static void writeObjectToFile(File file, Serializable serializable) {

        try {
            FileOutputStream outStream = new FileOutputStream(file);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    new BufferedOutputStream(outStream));

            objectOutputStream.writeObject(serializable);
            objectOutputStream.flush();
            objectOutputStream.close();

        } catch (FileNotFoundException e) {
            Log4Cam.e(e.getMessage());
        } catch (IOException e) {
            Log4Cam.e(e.getMessage());
        }
    }
}
