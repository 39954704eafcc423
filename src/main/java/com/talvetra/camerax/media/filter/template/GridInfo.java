/*
 * Holds the images, smoothing data, face geometry and makeup settings of one grid cell, identified
 * by index, and moves them between memory and disk cache files. save() writes the images and
 * SmoothInfo objects to cache files named by index and a key, keeps the eyebrow state in static
 * maps, then drops those fields from memory. restore() reads the same keys back, and destroy()
 * deletes the files and map entries. The three methods agree only through index and the key
 * strings, so a cell must keep its index between save() and restore().
 */
package com.talvetra.camerax.media.filter.template;

import android.graphics.Bitmap;

import com.galravan.mdlog.MDLog;
import com.talvetra.camerax.bean.MakeupConfig;
import com.talvetra.camerax.media.filter.template.utils.TemplateCacheUtil;
import com.talvetra.moment.util.MomentFileUtil;
import com.mm.mediasdk.SmoothInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GridInfo {

    public Bitmap bg;

    public Bitmap face;

    public Bitmap mouthMask;

    public Bitmap targetColorFace;

    public SmoothInfo skBg;

    public SmoothInfo skFace;

    public SmoothInfo skTFace;

    /**
     * Face geometry, makeupConfig, targetOption and the mix values are kept only in memory; none
     * of the three cache methods writes or clears them.
     */
    public float[] faceMatrix;

    public float[] originSize;

    public float[] faceSize;

    public MakeupConfig makeupConfig;

    /**
     * Starts at -1 until a value is set; save(), restore() and destroy() never touch it.
     */
    public float lipstick = -1;

    public boolean eyebrowEnabled;


    public float[] userImgSmoothEyebrowLandmarks;

    public float[] makeupImgSmoothEyebrowLandmarks;


    public Object targetOption;

    public float colorMix;

    public float makeupMix;

    /**
     * Key for every cache file and both static maps, so two instances with the same index read and
     * overwrite each other's saved state.
     */
    public int index;

    public void save() {
        try {

            // Eyebrow state is kept per index.
            SAVED_EYEBROW_ENABLED.put(index, eyebrowEnabled);
            // Only references to the two landmark arrays go into the map, not copies, so later
            // writes into those arrays show up after restore().
            SAVED_EYEBROW_LANDMARKS.put(index,
                    new float[][]{userImgSmoothEyebrowLandmarks, makeupImgSmoothEyebrowLandmarks});

            // bg, face and targetColorFace are written on each save without a null check, unlike
            // the optional entries below.
            TemplateCacheUtil.fastSaveImage(bg,
                    TemplateCacheUtil.getGridTemplateCacheFile(index, "bg").getAbsolutePath());
            TemplateCacheUtil.fastSaveImage(face,
                    TemplateCacheUtil.getGridTemplateCacheFile(index, "face").getAbsolutePath());
            TemplateCacheUtil.fastSaveImage(targetColorFace,
                    TemplateCacheUtil.getGridTemplateCacheFile(index, "targetColorFace").getAbsolutePath());
            File mouthMaskFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "mouthMask");
            // For the optional entries a null field deletes any older file, so restore() yields
            // null instead of data left by an earlier save.
            if (mouthMask != null) {
                TemplateCacheUtil.fastSaveImage(mouthMask, mouthMaskFile.getAbsolutePath());
            } else if (mouthMaskFile != null && mouthMaskFile.exists()) {
                mouthMaskFile.delete();
            }
            File skBgFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "skBg");
            if (skBg != null) {
                MomentFileUtil.writeObjectToFile(skBgFile, skBg);
            } else if (skBgFile != null && skBgFile.exists()) {
                skBgFile.delete();
            }
            File skFaceFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "skFace");
            if (skFace != null) {
                MomentFileUtil.writeObjectToFile(skFaceFile, skFace);
            } else if (skFaceFile != null && skFaceFile.exists()) {
                skFaceFile.delete();
            }
            File skTFaceFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "skTFace");
            if (skTFace != null) {
                MomentFileUtil.writeObjectToFile(skTFaceFile, skTFace);
            } else if (skTFaceFile != null && skTFaceFile.exists()) {
                skTFaceFile.delete();
            }
        } catch (Exception e) {
            MDLog.printErrStackTrace("GridTemplate", e);
        }
        // Runs even when a write above threw, so the fields are cleared and only what reached disk
        // or the maps can come back through restore().
        bg = null;
        face = null;
        targetColorFace = null;
        mouthMask = null;
        skBg = null;
        skFace = null;
        skTFace = null;
        eyebrowEnabled = false;
        userImgSmoothEyebrowLandmarks = null;
        makeupImgSmoothEyebrowLandmarks = null;
    }

    public void restore() {
        try {

            // Restores the eyebrow state saved under this grid's index.
            Boolean savedEnabled = SAVED_EYEBROW_ENABLED.get(index);
            // An index that was never saved, or was removed by destroy(), gives false here and
            // null landmarks below.
            eyebrowEnabled = savedEnabled != null && savedEnabled;
            float[][] savedLandmarks = SAVED_EYEBROW_LANDMARKS.get(index);
            userImgSmoothEyebrowLandmarks = savedLandmarks != null ? savedLandmarks[0] : null;
            makeupImgSmoothEyebrowLandmarks = savedLandmarks != null ? savedLandmarks[1] : null;

            // If a read throws, the exception is logged and the fields after it keep their
            // in-memory values, usually the nulls left by save().
            bg = TemplateCacheUtil.fastReadImage(
                    TemplateCacheUtil.getGridTemplateCacheFile(index, "bg"));
            face = TemplateCacheUtil.fastReadImage(
                    TemplateCacheUtil.getGridTemplateCacheFile(index, "face"));
            targetColorFace = TemplateCacheUtil.fastReadImage(
                    TemplateCacheUtil.getGridTemplateCacheFile(index, "targetColorFace"));

            // Mirrors save(): a missing optional file means the value was null when saved.
            File mouthMaskFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "mouthMask");
            if (mouthMaskFile != null && mouthMaskFile.exists()) {
                mouthMask = TemplateCacheUtil.fastReadImage(mouthMaskFile);
            } else {
                mouthMask = null;
            }
            File skBgFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "skBg");
            if (skBgFile != null && skBgFile.exists()) {
                skBg = (SmoothInfo) MomentFileUtil.readObjectFromFile(skBgFile);
            } else {
                skBg = null;
            }
            File skFaceFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "skFace");
            if (skFaceFile != null && skFaceFile.exists()) {
                skFace = (SmoothInfo) MomentFileUtil.readObjectFromFile(skFaceFile);
            } else {
                skFace = null;
            }
            File skTFaceFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "skTFace");
            if (skTFaceFile != null && skTFaceFile.exists()) {
                skTFace = (SmoothInfo) MomentFileUtil.readObjectFromFile(skTFaceFile);
            } else {
                skTFace = null;
            }
        } catch (Exception e) {
            MDLog.printErrStackTrace("GridTemplate", e);
        }
    }

    /**
     * Removes every cache file for this index and its saved eyebrow data, so a later restore() of
     * this grid sees no eyebrow data.
     */
    public void destroy() {
        // Each file is checked for null and existence before deletion, so destroying an index that
        // was never saved leaves the disk as it was.
        File bgFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "bg");
        if (bgFile != null && bgFile.exists()) {
            bgFile.delete();
        }

        File faceFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "face");
        if (faceFile != null && faceFile.exists()) {
            faceFile.delete();
        }

        File colorFaceFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "targetColorFace");
        if (colorFaceFile != null && colorFaceFile.exists()) {
            colorFaceFile.delete();
        }

        File mouthMaskFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "mouthMask");
        if (mouthMaskFile != null && mouthMaskFile.exists()) {
            mouthMaskFile.delete();
        }

        File skBgFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "skBg");
        if (skBgFile != null && skBgFile.exists()) {
            skBgFile.delete();
        }

        File skFaceFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "skFace");
        if (skFaceFile != null && skFaceFile.exists()) {
            skFaceFile.delete();
        }

        File skTFaceFile = TemplateCacheUtil.getGridTemplateCacheFile(index, "skTFace");
        if (skTFaceFile != null && skTFaceFile.exists()) {
            skTFaceFile.delete();
        }

        eyebrowEnabled = false;
        userImgSmoothEyebrowLandmarks = null;
        makeupImgSmoothEyebrowLandmarks = null;

        // Image and smoothing fields in memory are not cleared here; only the eyebrow fields above
        // are reset.
        SAVED_EYEBROW_ENABLED.remove(index);
        SAVED_EYEBROW_LANDMARKS.remove(index);
    }

    /**
     * Static, so saved eyebrow state lasts as long as the class stays loaded and is never written
     * to disk.
     */
    private static final Map<Integer, Boolean> SAVED_EYEBROW_ENABLED = new HashMap<>();

    private static final Map<Integer, float[][]> SAVED_EYEBROW_LANDMARKS = new HashMap<>();

}
