/*
 * Decodes a list of image files in a loop on one background thread and queues the bitmaps for a
 * consumer. setImageList supplies the file entries and wakes the thread. The thread decodes the
 * entry at bitmapIndex, queues it, advances the index modulo the list size and waits. getNextImage
 * wakes the thread and takes the head of the queue, so decoding stays about one image ahead of the
 * consumer. imageSyncObj guards the shared state, and release ends the loop.
 */
package com.talvetra.moment.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.galravan.mdlog.MDLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImageListDecoderManager {
    public LinkedList<BitmapInfo> bitmapList = new LinkedList<>();
    public List<BitmapInfo> imageList = new ArrayList<BitmapInfo>();
    public boolean needStopImgDec = false;
    /**
     * Lock for bitmapList, imageList and bitmapIndex, and also the monitor that both sides wait
     * and notify on.
     */
    public Object imageSyncObj = new Object();
    public int bitmapIndex = 0;


    public Thread imageDecodeThread = new Thread(new Runnable() {
        @Override
        public void run() {
            handleImageDecoder();
        }
    }, "imgDec");

    public ImageListDecoderManager() {
        imageDecodeThread.start();
    }

    /**
     * Decodes the entry's file with its sample size, then rotates the result if the rotation is
     * non-zero. The result is tagged with the field bitmapIndex, not with the entry's own index,
     * and null means the decode failed.
     */
    private BitmapInfo decodeOneImage(BitmapInfo bitmapInfo) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = bitmapInfo.getSampleSize();
        opts.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(bitmapInfo.getPath(), opts);
        if (bitmap != null) {
            //Rotate image normal
            if (bitmapInfo.getRotation() != 0) {
                Matrix m = new Matrix();
                m.postRotate(bitmapInfo.getRotation());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            return new BitmapInfo(bitmapIndex, bitmap);
        }
        else {
            return null;
        }
    }

    private void handleImageDecoder() {
        while (!needStopImgDec) {
            if (imageList != null && imageList.size() > 0) {
                try {
                    synchronized (imageSyncObj) {
                        BitmapInfo bitmapInfo = decodeOneImage(imageList.get(bitmapIndex));
                        if (bitmapInfo != null) {
                            bitmapList.addLast(bitmapInfo);
                            imageSyncObj.notifyAll();
                            bitmapIndex = (bitmapIndex + 1) % imageList.size();
                            // wait releases the lock so getNextImage can take the queued bitmap;
                            // the next notify lets this thread decode the following entry.
                            imageSyncObj.wait();
                        } else {
                            MDLog.e(MDLogTag.MOMENT_PICMOVIE_TAG , "Decoder iamge [" + imageList.get(bitmapIndex) + "] failed !", null);
                            // A failed entry is skipped without waiting, so the loop tries the
                            // next entry at once.
                            bitmapIndex = (bitmapIndex + 1) % imageList.size();
                        }
                    }
                } catch (InterruptedException e) {
                    MDLog.e(MDLogTag.MOMENT_PICMOVIE_TAG , "Decoder image" + " [" + imageList.get(bitmapIndex) + "] may be error !", e);
                }
            } else {
                try {
                    synchronized (imageSyncObj) {
                            imageSyncObj.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes one entry synchronously, outside the background queue. It returns null when the list
     * is empty, when the index is at or past the list size, or when decoding fails.
     */
    public synchronized BitmapInfo getImageByIndex(int index) {
        BitmapInfo bitmapInfo = null;
        if (imageList != null && imageList.size() > 0 && index < imageList.size()) {
            bitmapInfo = decodeOneImage(imageList.get(index));
        }
        return bitmapInfo;
    }

    public BitmapInfo getNextImage() {
        synchronized (imageSyncObj) {
            if (imageList.size() > 0) {
                imageSyncObj.notifyAll();
                // Waits at most 200 ms for the woken decoder to queue a bitmap; if none arrives,
                // null is returned.
                if (bitmapList.size() <= 0) {
                    try {
                        imageSyncObj.wait(200);
                    } catch (InterruptedException e) {
                        MDLog.printErrStackTrace(MDLogTag.MOMENT_PICMOVIE_TAG , e);
                    }
                }
                if (bitmapList.size() > 0) {
                    return bitmapList.pollFirst();
                }
                else {
                    return null;
                }
            }
            else {
                return null;
            }
        }
    }

    public void release() {
        // The notify wakes a waiting decoder thread so it re-checks this flag and leaves its loop.
        needStopImgDec = true;
        synchronized (imageSyncObj) {
            imageSyncObj.notifyAll();
        }
        if (bitmapList != null) {
            bitmapList.clear();
        }
    }

    public void reset() {
        synchronized (imageSyncObj) {
            if (imageList != null) {
                // Dropping the queued bitmaps and restarting at 0 makes the first entry of the
                // list the next image decoded.
                bitmapList.clear();
            }
            bitmapIndex = 0;
            imageSyncObj.notifyAll();
        }
    }

    public void setImageList(List<BitmapInfo> itemList) {
        if (itemList == null) {
            return;
        }

        synchronized (imageSyncObj) {
            // Entries are copied into the existing list, while bitmaps already queued from the old
            // list stay in bitmapList.
            imageList.clear();
            for (BitmapInfo bitmapInfo : itemList) {
                imageList.add(bitmapInfo);
            }
            bitmapIndex = 0;
            if (imageList != null && itemList.size() > 0) {
                imageSyncObj.notifyAll();
            }
        }
    }

}
