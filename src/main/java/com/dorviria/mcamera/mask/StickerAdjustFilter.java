/*
 * Holds the masks and video stickers an edit line applies, keyed so that adding under an existing
 * key replaces the earlier entry. Masks live in a map by model type and can be removed singly, all
 * at once, or sticker by sticker through removeSticker. Video stickers live in a map by effect id:
 * they are first added, then sized or moved with updateRectForTrigger and given a time range.
 * Every map method is synchronized on the filter, so calls from different threads never interleave
 * on either map, while the listener and setting fields are plain assignments.
 */
package com.dorviria.mcamera.mask;

import android.content.Context;
import android.graphics.PointF;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import project.android.imageprocessing.EffectTimeBean;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.MStickerActions;

/**
 * The sticker stage at the end of an edit line; it draws its input through and tells the play
 * status listener when its stickers take or let go of the frame. It holds the masks put on it, one
 * per model type, with their stickers and the face warp they are drawn with, and the stickers an
 * edited video carries, one per effect id, with their place, turn, size and time range.
 */
public class StickerAdjustFilter extends BasicFilter {

    private final Context context;
    private MStickerActions.onPlayStatusListener playStatusListener;

    /** Told when a sticker of a mask has played to its end. */
    public interface StickerMaskFinishListener {
        void stickerRenderFinished(int index, Sticker sticker);
    }

    /** A video's sticker: its mask, where it stands and when it shows. */
    private static class HaniSticker {
        /**
         * Fixed for the sticker's life; placing or timing it changes only the fields below.
         */
        final MaskModel model;
        /** The sticker's original width and aspect ratio (width / height). */
        float width;
        float ratio;
        /** Its centre (null: not placed yet), turn in degrees and scale. */
        PointF center;
        float angle;
        /**
         * Starts at 1, that is unscaled, until updateRectForTrigger sets it.
         */
        float scale = 1F;
        EffectTimeBean timeRange;

        HaniSticker(MaskModel model) {
            this.model = model;
        }
    }

    /**
     * Model type to mask, so there is one mask per type; guarded by this filter's lock.
     */
    private final Map<Integer, MaskModel> masks = new HashMap<>();
    /**
     * Effect id to video sticker, guarded by the same lock.
     */
    private final Map<Integer, HaniSticker> haniStickers = new HashMap<>();
    private StickerMaskFinishListener finishListener;
    private StickerBlendFilter.StickerStateChangeListener stickerStateChangeListener;
    private boolean useStickerOptimization;
    private int scaleWidth;
    private int scaleHeight;
    private boolean frontCamera;
    private float bigEye;
    private float thinFace;

    public StickerAdjustFilter(Context context) {
        this.context = context;
    }

    public void setplayStatusListener(MStickerActions.onPlayStatusListener listener) {
        this.playStatusListener = listener;
    }

    /** Puts the mask on as the given model type, replacing the one of that type. */
    public synchronized void addMaskModel(int modelType, MaskModel maskModel) {
        masks.put(modelType, maskModel);
    }

    public synchronized void clearMaskWithModelType(int modelType) {
        masks.remove(modelType);
    }

    public synchronized void clearMaskFilters() {
        masks.clear();
    }

    /** Takes the stickers of the type off every mask that is on. */
    public synchronized void removeSticker(String stickerType) {
        // Every mask is walked, so stickers of that type go from all masks at once; a mask with a
        // null list is skipped.
        for (MaskModel mask : masks.values()) {
            List<Sticker> stickers = mask.getStickers();
            if (stickers == null) {
                continue;
            }
            // Removing through the iterator keeps the loop valid while the list shrinks.
            Iterator<Sticker> it = stickers.iterator();
            while (it.hasNext()) {
                Sticker sticker = it.next();
                // Null-aware match: a null type removes only stickers whose type is null, and a
                // non-null type is compared with equals, so "face" removes every sticker whose
                // type is "face".
                if (stickerType == null ? sticker.getStickerType() == null : stickerType.equals(sticker.getStickerType())) {
                    it.remove();
                }
            }
        }
    }

    public void setFinishListener(StickerMaskFinishListener listener) {
        this.finishListener = listener;
    }

    public void setStickerStateChangeListener(StickerBlendFilter.StickerStateChangeListener listener) {
        this.stickerStateChangeListener = listener;
    }

    /** Stickers are drawn from a cached copy instead of being decoded each frame. */
    public void setIsUseStickerOptimization(boolean use) {
        this.useStickerOptimization = use;
    }

    /** The size of the frame the stickers are placed on (the recorder's encode size). */
    public void setScaleWidth(int width) {
        this.scaleWidth = width;
    }

    public void setScaleHeight(int height) {
        this.scaleHeight = height;
    }

    /** True for the front camera: the stickers are mirrored like its frame. */
    public void setDefaultCameraDirection(boolean front) {
        this.frontCamera = front;
    }

    /** The big-eye amount the masks' face warp is drawn with. */
    public void setBigEye(float bigEye) {
        this.bigEye = bigEye;
    }

    /** The thin-face amount the masks' face warp is drawn with. */
    public void setThinFace(float thinFace) {
        this.thinFace = thinFace;
    }

    /** No sticker waits for a hand gesture any more; the state listener hears that none is awaited. */
    public void stopGestureDetect() {
        if (stickerStateChangeListener != null) {
            // A null gesture type is the "none" value of stickerGestureTypeChanged, sent with no
            // sound. Nothing is sent when no state listener is set.
            stickerStateChangeListener.stickerGestureTypeChanged(null, false);
        }
    }

    /** Puts the mask on the video as the sticker of the effect id, replacing the one of that id. */
    public synchronized void addHaniSticker(MaskModel model, int haniEffectId) {
        // A fresh HaniSticker is made each time, so re-adding an id drops its earlier place, turn,
        // size and time range.
        haniStickers.put(haniEffectId, new HaniSticker(model));
    }

    public synchronized void removeHaniSticker(int haniEffectId) {
        haniStickers.remove(haniEffectId);
    }

    /**
     * Places the sticker of the effect id. With move, point is its new centre, turned by angle
     * degrees at scale; without, the sticker is (re)sized: point holds its original aspect ratio
     * (x) and width (y), and it stands unplaced, unturned, at scale.
     */
    public synchronized void updateRectForTrigger(PointF point, float angle, float scale, boolean move, int haniEffectId) {
        HaniSticker sticker = haniStickers.get(haniEffectId);
        // An unknown id or a null point leaves everything as it was.
        if (sticker == null || point == null) {
            return;
        }
        if (move) {
            // Copied into a new PointF, so later changes to the caller's point don't move the
            // sticker.
            sticker.center = new PointF(point.x, point.y);
        } else {
            // Note the order: x is the ratio and y the width. With point (0.5, 200) the sticker is
            // 200 wide and, by width / ratio, 400 high.
            sticker.ratio = point.x;
            sticker.width = point.y;
            sticker.center = null;
        }
        // Both branches set angle and scale, so a resize with angle 0 and scale 1 also clears any
        // earlier turn and zoom.
        sticker.angle = angle;
        sticker.scale = scale;
    }

    /** The time range of the video in which the sticker of the effect id shows. */
    public synchronized void setEffectTimeInfoByHaniId(EffectTimeBean timeRange, int haniEffectId) {
        HaniSticker sticker = haniStickers.get(haniEffectId);
        // An id that has not been added yet is ignored, so add the sticker before setting its time
        // range.
        if (sticker != null) {
            sticker.timeRange = timeRange;
        }
    }

    /** The stickers here play no sound, so there is no sound player to let go. */
    public void releaseSoundPlayer() {
    }
}
