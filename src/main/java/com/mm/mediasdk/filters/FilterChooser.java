/*
 * Builds an ordered chain of image filters for live preview or recording, wraps it in one group
 * filter, and routes each beauty, liquefaction, template and preset setter to the filter that owns
 * it. The constructor's recorder flag picks the members: recorder mode gets skin smoothing and two
 * screenshot taps, while the other mode gets smoothing, face blending, body segmentation, eyes,
 * liquefaction and templates. In the constructors that take a config, the list ends with a split
 * filter that holds two preset filters and blends them by a mix value; setFilter rebuilds that
 * pair as a swipe moves and settles. Filters that get replaced are handed to addFilterToDestroy,
 * which passes each one to the first disposal sink that is set.
 */
package com.mm.mediasdk.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.galravan.mdlog.MDLog;
import com.talvetra.camerax.bean.MakeupInfo;
import com.talvetra.camerax.bean.MakeupState;
import com.talvetra.camerax.media.filter.GestureReceiver;
import com.talvetra.camerax.media.filter.LiquefactionPreviewFilterV2;
import com.talvetra.camerax.media.filter.beautyeye.BeautyEyeGroupFilter;
import com.talvetra.camerax.media.filter.blend.BeautyFaceBlendFilterV2;
import com.talvetra.camerax.media.filter.eyebrow.EyebrowGroupFilter;
import com.talvetra.camerax.media.filter.eyebrow.EyebrowLandmark;
import com.talvetra.camerax.media.filter.frame.PhotoFrameFilterGroup;
import com.talvetra.camerax.media.filter.palette.PaletteFilterGroup;
import com.talvetra.camerax.media.filter.segmentation.BodySegmentationFilter;
import com.talvetra.camerax.media.filter.skinsmooth.SmoothSkinFilterV2;
import com.talvetra.camerax.media.filter.template.TemplateAssets;
import com.talvetra.camerax.media.filter.template.TemplateManagerFilter;
import com.talvetra.camerax.media.filter.template.TemplateParams;
import com.talvetra.camerax.media.filter.template.TemplateType;
import com.talvetra.camerax.media.filter.template.fusion.FusionTemplateFilterGroup;
import com.talvetra.moment.recorder.MomoRecorder;
import com.talvetra.moment.recorder.MultiRecorder;
import com.mm.mediasdk.bean.LiquefactionData;
import com.mm.mediasdk.bean.MRSDKConfig;
import com.mm.mediasdk.filters.getter.IRecorderFilterGroupGetter;
import com.mm.mediasdk.filters.liquefaction.ZAOLiquefactionFilter;
import com.mm.mediasdk.filters.liquefaction.ZaoLiquefactionCircleFilter;
import com.mm.mediasdk.filters.operator.ICVInfoListenerOperator;
import com.mm.mediasdk.filters.operator.IRecorderRootFilterOperator;
import com.mm.mediasdk.filters.operator.impl.RecorderRootFilterOperatorImpl;
import com.mm.mediasdk.filters.output.RenderShotFilter;
import com.mm.mediasdk.filters.output.RenderShotListener;
import com.mm.mediasdk.filters.skin.SkinSmoothFilter;
import com.mm.mediasdk.utils.FilterUtils;
import com.dorviria.mcamera.dokibeauty.DokiSingleLineGroupFilter;
import com.dorviria.mcamera.filtermanager.MMPresetFilter;
import com.dorviria.mcamera.filtermanager.SplitChangeFilter;
import com.dorviria.mcamera.mask.BeautyFace;
import project.android.imageprocessing.filter.colour.NormalFilter;
import com.ralvetec.smoothskin.SmoothSKinInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

/**
 * Builds the beauty/effect filter chain and switches preset filters
 * through a {@link SplitChangeFilter}.
 */


@SuppressWarnings("all")
public class FilterChooser implements IRecorderFilterGroupGetter {


    /**
     * Disposal sink used by addFilterToDestroy only when no recorder and no pipeline has been set.
     */
    public interface IFilterDestroyStreamer {
        void addFilterToDestroy(BasicFilter filter);
    }

    /**
     * Last entry of basicFilters in every constructor; holds filterA and filterB and blends them
     * by a mix value, which is how a swipe between two presets is drawn.
     */
    public SplitChangeFilter splitChangeFilter;
    /**
     * Group filter built over basicFilters; handed out by getVideoProcessFilter and
     * getCVInfoEventOperator, and the last fallback sink in addFilterToDestroy.
     */
    public RecordSdkDokiSingleLineGroupFilter processFilter;

    public boolean useDoki = true;


    /**
     * Decides which of filterA and filterB goes first in changeFilter inside setFilter; changed
     * only through SetVSplit.
     */
    public boolean isVSplit = false;

    public FastImageProcessingPipeline pipeline;
    public IFilterDestroyStreamer filterDestroyStreamer;
    public MomoRecorder momoRecorder;
    public MultiRecorder multiRecorder;
    /**
     * When a selection has settled, filterA is the chosen preset and filterB a NormalFilter.
     * During a swipe, makeNewFilters fills both with built presets.
     */
    public BasicFilter filterA;
    public BasicFilter filterB;
    /**
     * Id of the last settled preset; setFilter compares against it to choose between the default
     * and the user-set intensity.
     */
    public String mLastFilterId;
    /**
     * Intensity last applied by setFilterIntensity; it is reapplied when the same preset settles
     * again and given to the preset already on screen during a swipe.
     */
    public float mFinalFilterIntensity = 1F;
    /**
     * Intensity for a preset that is newly entering; set by setNextDefaultIntensity.
     */
    public float mDefaultIntensity = 1F;
    /**
     * Full chain list. CopyOnWriteArrayList iterators work on a snapshot, so the list can be
     * walked while another thread changes it.
     */
    public List<BasicFilter> basicFilters;

    /**
     * Reduced list that shutdownBeautyFilters(true) swaps in: body segmentation and template
     * manager in non-recorder mode, and empty in recorder mode or with the no-arg constructor.
     */
    public List<BasicFilter> shutdownBeautyFilters;

    /**
     * Builds only the split filter. No beauty filter exists and mRecorderRootFilterOperator stays
     * null, so the setters that route to those filters do nothing.
     */
    public FilterChooser() {
        basicFilters = new CopyOnWriteArrayList<>();
        shutdownBeautyFilters = new CopyOnWriteArrayList<>();
        splitChangeFilter = new SplitChangeFilter(new NormalFilter(), new NormalFilter());
        splitChangeFilter.changeMix(0.0f);
        basicFilters.add(splitChangeFilter);
        processFilter = new RecordSdkDokiSingleLineGroupFilter(basicFilters);
    }

    public FilterChooser(Context context) {
        this(context, new MRSDKConfig(null, 0, 0, 0), false);
    }

    /**
     * Add order fixes the order of basicFilters. Recorder: skin smooth, "ori" shot, mutable group,
     * "end" shot, split. Otherwise: smooth V2, face blend, body segmentation, eye, mutable group,
     * liquefaction, liquefaction circle, template manager, split.
     */
    public FilterChooser(Context context, MRSDKConfig mrsdkConfig, boolean isRecorder) {
        this.isRecorder = isRecorder;
        this.mrsdkConfig = mrsdkConfig;
        basicFilters = new CopyOnWriteArrayList<>();
        shutdownBeautyFilters = new CopyOnWriteArrayList<>();

        // The "ori" shot sits directly after skin smoothing; takeOriginRender captures at this
        // position.
        if (isRecorder) {
            recorderSkinSmoothFilter = new SkinSmoothFilter();
            basicFilters.add(recorderSkinSmoothFilter);
            oriRenderShotFilter = new RenderShotFilter("ori");
            basicFilters.add(oriRenderShotFilter);
        }
        if (!isRecorder) {
            smoothFilter = new SmoothSkinFilterV2(false);
            basicFilters.add(smoothFilter);

            faceBlendFilterV2 = new BeautyFaceBlendFilterV2();
            basicFilters.add(faceBlendFilterV2);

            bodySegmentationFilter = new BodySegmentationFilter();
            basicFilters.add(bodySegmentationFilter);
            // Also put in the shutdown list, so body segmentation stays in the chain when the
            // beauty filters are switched off.
            this.shutdownBeautyFilters.add(bodySegmentationFilter);

            beautyEyeFilter = new BeautyEyeGroupFilter();
            basicFilters.add(beautyEyeFilter);
        }

        mutableSingleLineGroupFilter = new MutableSingleLineGroupFilter();
        basicFilters.add(mutableSingleLineGroupFilter);


        if (!isRecorder) {
            liquefactionFilter = new ZAOLiquefactionFilter();
            liquefactionCircleFilter = new ZaoLiquefactionCircleFilter();

            // Not added to basicFilters; setLiquefactionPreviewEnable attaches it as a target of
            // liquefactionFilter instead.
            liquefactionPreviewFilter = new LiquefactionPreviewFilterV2();

            basicFilters.add(liquefactionFilter);
            basicFilters.add(liquefactionCircleFilter);
        }

        // Placed after the mutable group and before the split filter, so takeEndRender captures
        // the image before the preset blend is applied.
        if (isRecorder) {
            endRenderShotFilter = new RenderShotFilter("end");
            basicFilters.add(endRenderShotFilter);
        }

        if (!isRecorder) {
            templateManagerFilter = new TemplateManagerFilter();
            fusionTemplateFilterGroup = new FusionTemplateFilterGroup();
            photoFrameFilterGroup = new PhotoFrameFilterGroup();
            paletteFilterGroup = new PaletteFilterGroup();
            // Maps each template type to its group; setTemplate later picks the active one through
            // changeTemplate.
            templateManagerFilter.registerTemplate(TemplateType.TEMPLATE_TYPE_FUSION, fusionTemplateFilterGroup);
            templateManagerFilter.registerTemplate(TemplateType.TEMPLATE_TYPE_PHOTO_FRAME, photoFrameFilterGroup);
            templateManagerFilter.registerTemplate(TemplateType.TEMPLATE_PALETTE, paletteFilterGroup);
            basicFilters.add(templateManagerFilter);
            shutdownBeautyFilters.add(templateManagerFilter);
        }

        //filter switch
        splitChangeFilter = new SplitChangeFilter(new NormalFilter(), new NormalFilter());
        // Mix starts at 0, the same value setFilter sets when a selection settles with ratio 1.
        splitChangeFilter.changeMix(0.0f);
        basicFilters.add(splitChangeFilter);
        // Created only after every add above, so it receives the complete list.
        processFilter = new RecordSdkDokiSingleLineGroupFilter(basicFilters);

        // Wraps processFilter; returned by getRootFilterOperator.
        mRecorderRootFilterOperator = new RecorderRootFilterOperatorImpl(processFilter);
    }

    /**
     * Swipe direction seen by the previous setFilter call, starting false. A call with a different
     * direction rebuilds the filter pair at once.
     */
    public boolean sameDirectionAsBefore = false;
    /**
     * Allows one rebuild of the pair per swipe. It is cleared when a pair is built mid-swipe and
     * set again when the swipe settles at ratio 0 or 1.
     */
    public boolean couldCreateNewFilters = true;

    public boolean isRecorder = false;
    public SkinSmoothFilter recorderSkinSmoothFilter;
    public MRSDKConfig mrsdkConfig;

    public RenderShotFilter oriRenderShotFilter;//原始图像

    public SmoothSkinFilterV2 smoothFilter;
    public BeautyFaceBlendFilterV2 faceBlendFilterV2;
    public BodySegmentationFilter bodySegmentationFilter;
    public BeautyEyeGroupFilter beautyEyeFilter;

    public MutableSingleLineGroupFilter mutableSingleLineGroupFilter;

    public ZAOLiquefactionFilter liquefactionFilter;
    public ZaoLiquefactionCircleFilter liquefactionCircleFilter;
    public LiquefactionPreviewFilterV2 liquefactionPreviewFilter;

    public RenderShotFilter endRenderShotFilter;

    public TemplateManagerFilter templateManagerFilter;
    public FusionTemplateFilterGroup fusionTemplateFilterGroup;
    public PhotoFrameFilterGroup photoFrameFilterGroup;
    public PaletteFilterGroup paletteFilterGroup;

    /**
     * When assigned from outside, receives the same liquefaction data and undo calls as
     * liquefactionFilter.
     */
    public WarpMaskPassNormalFilter warpMaskPassNormalFilter;

    public void setTemplate(TemplateType templateType, TemplateParams params, TemplateAssets assets, int outputWidth, int outputHeight) {
        // Only a fusion template with params turns on segmentation and an outline. Every other
        // case turns segmentation off and sets the stroke ratio to 0.
        if (null != bodySegmentationFilter && null != params && templateType == TemplateType.TEMPLATE_TYPE_FUSION) {
            bodySegmentationFilter.setSegmentation(true);
            // Stroke width as a fraction of template width, rounded to two decimals: 12/600 = 0.02
            // → 2 → 0.02, and 10/720 = 0.01389 → 1.389 → 1 → 0.01.
            float ratio = Math.round(params.getStrokeWidth() / (float) params.getWidth() * 100) / 100f;
            bodySegmentationFilter.setStrokeRatio(ratio);
            int[] strokeColor = params.getStrokeColor();
            // getStrokeColor must hold at least three entries; the first three go to the
            // segmentation filter as its colour.
            bodySegmentationFilter.updateStrokeColor(strokeColor[0], strokeColor[1], strokeColor[2]);
        } else if (null != bodySegmentationFilter) {
            bodySegmentationFilter.setSegmentation(false);
            bodySegmentationFilter.setStrokeRatio(0);
        }
        // Missing params or assets clear the template and return before sizing, though the
        // segmentation state above has already been updated.
        if (null == params || null == assets) {
            if (null != templateManagerFilter) {
                templateManagerFilter.changeTemplate(null);
            }
            return;
        }

        int templateWidth = params.getWidth();
        int templateHeight = params.getHeight();
        float resWidth = outputWidth;
        float resHeight = outputHeight;
        // Fits the template aspect inside the output. With 720x1280 output and a 600x800 template,
        // newHeight = 960 ≤ 1280, giving 720x960. With 900x2100, newHeight = 1680 > 1280, so the
        // width becomes 720*1280/1680 ≈ 548 and the height stays 1280. A zero template size keeps
        // the output size.
        if (templateWidth > 0 && templateHeight > 0) {
            float newHeight = resWidth * templateHeight / templateWidth;
            if (newHeight > resHeight) {
                resWidth = resWidth * resHeight / newHeight;
            } else {
                resHeight = newHeight;
            }
        }
        Bitmap bg = assets.getBg();
        List<Bitmap> list = assets.getFg();
        // The manager is switched to the type even when the matching group is absent or its
        // resources are skipped.
        switch (templateType) {
            case TEMPLATE_TYPE_FUSION:
                if (null != templateManagerFilter) {
                    templateManagerFilter.changeTemplate(TemplateType.TEMPLATE_TYPE_FUSION);
                }
                if (null != fusionTemplateFilterGroup) {
                    fusionTemplateFilterGroup.updateTemplate(params, assets, (int) resWidth, (int) resHeight);
                }
                break;
            case TEMPLATE_TYPE_PHOTO_FRAME:
                if (null != templateManagerFilter) {
                    templateManagerFilter.changeTemplate(TemplateType.TEMPLATE_TYPE_PHOTO_FRAME);
                }
                if (null != photoFrameFilterGroup) {
                    photoFrameFilterGroup.updateTemplate(params, assets, (int) resWidth, (int) resHeight);
                }
                break;
            case TEMPLATE_PALETTE:
                if (null != templateManagerFilter) {
                    templateManagerFilter.changeTemplate(TemplateType.TEMPLATE_PALETTE);
                }

                // Needs a background and at least one foreground bitmap; only the first foreground
                // is passed, in the position setPaletteResource names maskBitmap.
                if (null != paletteFilterGroup && null != bg && null != list && !list.isEmpty()) {
                    paletteFilterGroup.setTemplateResource(bg, list.get(0), (int) resWidth, (int) resHeight);
                }

                break;
            // Contrast-four and none clear the template, the same as any type not listed.
            case TEMPLATE_TYPE_CONTRAST_FOUR:
            case TEMPLATE_TYPE_NONE:
            default:
                if (null != templateManagerFilter) {
                    templateManagerFilter.changeTemplate(null);
                }
                break;
        }
    }


    /**
     * ratio is the swipe progress from 0 to 1, and up is its direction. lastFilter, filter and
     * nextFilter are the presets around the current one.
     */
    public void setFilter(MMPresetFilter filter, MMPresetFilter lastFilter, MMPresetFilter nextFilter, boolean up, float ratio) {
        String filterId = filter == null ? null : filter.getFilterId();
        MDLog.d("media", "filter is " + filterId + " up is " + up + " current ratio " + ratio + " sameAsBefore " + sameDirectionAsBefore + " shouldCreateNew " + couldCreateNewFilters, null);
        // Three cases: the same direction and settled, the same direction mid-swipe, and a
        // reversed direction.
        if (sameDirectionAsBefore == up) {
            // A ratio of exactly 0 or 1 means the swipe has ended; the pair collapses to the
            // chosen preset against a NormalFilter.
            if (ratio == 0 || ratio == 1) {
                couldCreateNewFilters = true;
                this.filterA = FilterUtils.getFilterGroup(filter);
                this.filterB = new NormalFilter();
                // A newly picked filter id gets the default intensity for the next filter. The
                // same id keeps the last intensity the user set through
                // setFilterIntensity.
                if (filterA != null && filterA instanceof SingleLineGroupFilter && !TextUtils.equals(mLastFilterId, filterId)) {
                    ((SingleLineGroupFilter) filterA).setIntensity(mDefaultIntensity);
                } else if (filterA != null && filterA instanceof SingleLineGroupFilter) {
                    ((SingleLineGroupFilter) filterA).setIntensity(mFinalFilterIntensity);
                }
                // Remembered so that settling again on this id reuses mFinalFilterIntensity
                // instead of the default.
                mLastFilterId = filterId;
                // Both end values become 1, so the mix below is always 0 when settled. A settle at
                // ratio 0 gives mix 0, not 1.
                ratio = 1;//convert final steady ratio
            } else {
                // Mid-swipe frames build the pair only on the first frame; later frames only move
                // the mix.
                if (couldCreateNewFilters) {
                    couldCreateNewFilters = false;
                    makeNewFilters(up, lastFilter, filter, nextFilter);
                }
            }
        } else {
            // A reversal rebuilds at once whatever the flag says, then blocks further rebuilds
            // until the swipe settles.
            sameDirectionAsBefore = up;
            couldCreateNewFilters = false;
            makeNewFilters(up, lastFilter, filter, nextFilter);
        }

        // If building produced null, a NormalFilter takes its place, so the split filter always
        // receives two filters.
        if (this.filterA == null) {
            this.filterA = new NormalFilter();
        }

        if (this.filterB == null) {
            this.filterB = new NormalFilter();
        }

        if (this.splitChangeFilter != null) {

            List<BasicFilter> old;

            // Vertical split passes A first; otherwise B goes first.
            if (isVSplit) {
                old = this.splitChangeFilter.changeFilter(filterA, filterB);
            } else {
                old = this.splitChangeFilter.changeFilter(filterB, filterA);
            }

            // The mix is the inverse of progress: ratio 0.3 gives mix 0.7.
            this.splitChangeFilter.changeMix(1.0f - ratio);

            // changeFilter returns the filters it let go; they are queued for disposal instead of
            // being dropped.
            for (BasicFilter temp : old) {
                addFilterToDestroy(temp);
            }

        }
    }

    /**
     * Builds the pair for a swipe. A null preset becomes a NormalFilter. The preset already on
     * screen gets mFinalFilterIntensity, and the one coming in gets mDefaultIntensity.
     */
    private void makeNewFilters(boolean up, MMPresetFilter lastFilter, MMPresetFilter filter, MMPresetFilter nextFilter) {
        // Up: A is the next preset, coming in at default intensity, and B is the current one at
        // the user intensity. Down: A is current, and B is the previous preset coming in.
        if (up) {
            this.filterA = nextFilter == null ? new NormalFilter() : FilterUtils.getFilterGroup(nextFilter);
            this.filterB = filter == null ? new NormalFilter() : FilterUtils.getFilterGroup(filter);

            if (filterA != null && filterA instanceof SingleLineGroupFilter) {
                ((SingleLineGroupFilter) filterA).setIntensity(mDefaultIntensity);
            }
            if (filterB != null && filterB instanceof SingleLineGroupFilter) {
                ((SingleLineGroupFilter) filterB).setIntensity(mFinalFilterIntensity);
            }
        } else {
            this.filterA = filter == null ? new NormalFilter() : FilterUtils.getFilterGroup(filter);
            this.filterB = lastFilter == null ? new NormalFilter() : FilterUtils.getFilterGroup(lastFilter);

            if (filterA != null && filterA instanceof SingleLineGroupFilter) {
                ((SingleLineGroupFilter) filterA).setIntensity(mFinalFilterIntensity);
            }
            if (filterB != null && filterB instanceof SingleLineGroupFilter) {
                ((SingleLineGroupFilter) filterB).setIntensity(mDefaultIntensity);
            }
        }
    }

    /**
     * Face blending always gets the info. The eyebrow filter takes the origin size only when it
     * has exactly two values; makeupInfo is read for it only when eyebrowFilter is set.
     */
    public void setBeautyFaceInfo(MakeupInfo makeupInfo) {
        if (faceBlendFilterV2 != null) {
            faceBlendFilterV2.updateBeautyBlendFace(makeupInfo);
        }
        if (eyebrowFilter != null) {
            float[] originSize = makeupInfo.getOriginSize();
            if (originSize.length == 2) {
                eyebrowFilter.setOriSize(originSize);
            }
        }
    }

    public void updateBeautyEyeFace222Point(float[] sourceLandmarks, float[] targetLandmarks) {
        if (beautyEyeFilter != null) {
            beautyEyeFilter.updateFace222Point(sourceLandmarks, targetLandmarks);
        }
    }

    public void setEyeColorIntensity(float val) {
        if (beautyEyeFilter != null) {
            beautyEyeFilter.setIntensity(val);
        }
    }

    public void updateBeautyEyeBmp(Bitmap bitmap, float radiuesRatio) {
        if (beautyEyeFilter != null) {
            beautyEyeFilter.updateBeautyEyeBmp(bitmap, radiuesRatio);
        }
    }

    /**
     * A negative lipstick value falls back to the makeup intensity: lipstick -1 with intensity 0.6
     * sets the mouth mix to 0.6.
     */
    public void setMakeupParams(MakeupState makeupState) {
        if (faceBlendFilterV2 != null) {
            float makeupIntensity = makeupState.getMakeupIntensity();
            faceBlendFilterV2.updateMakeupMix(makeupIntensity);
            faceBlendFilterV2.updateColorMix(makeupState.getMakeupColor());
            float lipstick = makeupState.getMakeupLipstick();
            if (lipstick < 0) {
                lipstick = makeupIntensity;
            }
            faceBlendFilterV2.updateMouthMix(lipstick);
        }
    }

    /**
     * One value drives both the smoothing filter and the face blend, each only if it exists.
     */
    public void setSkinSmooth(float value) {
        if (smoothFilter != null) {
            smoothFilter.setSmoothIntensity(value);
        }
        if (faceBlendFilterV2 != null) {
            faceBlendFilterV2.setSmoothIntensity(value);
        }
    }

    public EyebrowGroupFilter eyebrowFilter;
    public boolean enableSplitFace;

    public void setEyebrow(List<EyebrowLandmark> leftEyebrowList, List<EyebrowLandmark> rightEyebrowList) {
        setEyebrow(leftEyebrowList, rightEyebrowList, null);
    }

    /**
     * The work is posted to the pipeline's draw thread, so pipeline must be set before this is
     * called. Both lists must be non-empty to enable eyebrows; otherwise the eyebrow filter is
     * disabled. oriSize is applied only with exactly two values.
     */
    public void setEyebrow(final List<EyebrowLandmark> leftEyebrowList, final List<EyebrowLandmark> rightEyebrowList, final float[] oriSize) {
        pipeline.postOnDraw(new Runnable() {
            @Override
            public void run() {
                if (eyebrowFilter == null) {
                    return;
                }
                if (leftEyebrowList != null && leftEyebrowList.size() > 0 && rightEyebrowList != null && rightEyebrowList.size() > 0) {
                    eyebrowFilter.setEnable(true);
                    if (oriSize != null && oriSize.length == 2) {
                        eyebrowFilter.setOriSize(oriSize);
                    }
                    eyebrowFilter.setLandmarks(leftEyebrowList, rightEyebrowList);
                } else {
                    eyebrowFilter.setEnable(false);
                }
            }
        });
    }

    public void updateLipstick(final Bitmap bitmap, final Bitmap maskBitmap, final boolean enableLipstick) {
        if (faceBlendFilterV2 != null) {
            faceBlendFilterV2.updateLipstick(bitmap, maskBitmap, enableLipstick);
        }
    }

    /**
     * A null result still reaches the smoothing filter, with a null buffer and a null matrix.
     */
    public void setSmoothSkinInfo(SmoothSKinInfo result, int width, int height) {
        byte[] buf = null;
        float[] oritosmall = null;
        if (result != null) {
            buf = result.raw_smooth_small_img_buf_;
            oritosmall = result.orig_to_small_m_;
        }
        if (smoothFilter != null) {
            smoothFilter.setBgrArray(buf, oritosmall, width, height);
        }
    }

    /**
     * The same data goes to liquefactionFilter and to warpMaskPassNormalFilter, whichever are set.
     */
    public void setLiquefactionFilter(List<LiquefactionData> liquefactionList, boolean liquefactionEnable) {
        if (liquefactionFilter != null) {
            liquefactionFilter.setData(liquefactionList, liquefactionEnable);
        }
        if (warpMaskPassNormalFilter != null) {
            warpMaskPassNormalFilter.setLiquefactionData(liquefactionList, liquefactionEnable);
        }
    }

    public void setLiquefactionFilter(LiquefactionData liquefractionData) {
        if (liquefactionFilter != null) {
            liquefactionFilter.setData(liquefractionData);
        }
        if (warpMaskPassNormalFilter != null) {
            warpMaskPassNormalFilter.setLiquefactionData(liquefractionData);
        }
    }

    /**
     * Adapts the Consumer to the Kotlin function type the preview filter expects. The preview
     * filter exists only in non-recorder mode.
     */
    public void setLiquefactionPreviewListener(final Consumer<Bitmap> consumer) {
        if (liquefactionPreviewFilter != null){
            liquefactionPreviewFilter.setBitmapDumper(new Function1<Bitmap, Unit>() {
                @Override
                public Unit invoke(Bitmap bitmap) {
                    consumer.accept(bitmap);
                    return null;
                }
            });
        }
    }

    /**
     * Enabling puts the preview filter first among liquefactionFilter's targets; disabling
     * detaches it. The preview is reset in either case.
     */
    public void setLiquefactionPreviewEnable(boolean isEnable) {
        if (isEnable && liquefactionFilter != null) {
            liquefactionFilter.addTargetToHead(liquefactionPreviewFilter);
        }else if (liquefactionFilter != null) {
            liquefactionFilter.removeTarget(liquefactionPreviewFilter);
        }
        if (liquefactionPreviewFilter != null) {
            liquefactionPreviewFilter.reset();
        }
    }

    /**
     * Takes effect only after setEnableSplitFace(true).
     */
    public void updatePointCenterAndAngle(PointF centerPoint, float angle) {
        if (enableSplitFace && splitChangeFilter != null) {
            splitChangeFilter.changeAngleAndCenter(angle, centerPoint);
        }
    }

    public void clearFaceMix() {
        if (faceBlendFilterV2 != null) {
            faceBlendFilterV2.clearBlend();
        }
    }


    /**
     * liquefractionData is read whenever the circle filter exists, so it must be non-null in
     * non-recorder mode.
     */
    public void setLiquefactionCircleEnable(LiquefactionData liquefractionData, float[] okPreviewRange) {
        if (liquefactionCircleFilter != null) {
            liquefactionCircleFilter.setEnable(liquefractionData.getTransformedStartPoint(), liquefractionData.getTransformedEndPoint(), liquefractionData.getRadius());
        }
        if (liquefactionPreviewFilter != null) {
            liquefactionPreviewFilter.setPreviewPoints(okPreviewRange);
        }
    }

    public void setLiquefactionCircleDisable() {
        if (liquefactionCircleFilter != null) {
            liquefactionCircleFilter.setDisable();
        }
    }

    public void showLiquefactionCircleRange(float radius) {
        if (liquefactionCircleFilter != null) {
            liquefactionCircleFilter.showRadius(radius);
        }
    }

    /**
     * This and the setters below forward to the mutable group, which exists in both modes except
     * with the no-arg constructor.
     */
    public void updateThinFace(float thinFaceEffectRate) {
        if (mutableSingleLineGroupFilter != null) {
            mutableSingleLineGroupFilter.updateThinFace(thinFaceEffectRate);
        }
    }

    public void setEyesAreaLevel(float eyesAreaLevel) {
        if (mutableSingleLineGroupFilter != null) {
            mutableSingleLineGroupFilter.setEyesAreaLevel(eyesAreaLevel);
        }
    }

    public void setNoseWidthLevel(float noseWidthLevel) {
        if (mutableSingleLineGroupFilter != null) {
            mutableSingleLineGroupFilter.setNoseWidthLevel(noseWidthLevel);
        }
    }

    public void setBigEyeLevel(float bigEyeLevel) {
        if (mutableSingleLineGroupFilter != null) {
            mutableSingleLineGroupFilter.setBigEyeLevel(bigEyeLevel);
        }
    }

    public void setSpotRemoveAmount(float spotRemoveAmount) {
        if (mutableSingleLineGroupFilter != null) {
            mutableSingleLineGroupFilter.setSpotRemoveAmount(spotRemoveAmount);
        }
    }

    public void setNasolabialFoldsAmount(float nasolabialFoldsAmount) {
        if (mutableSingleLineGroupFilter != null) {
            mutableSingleLineGroupFilter.setNasolabialFoldsAmount(nasolabialFoldsAmount);
        }
    }

    public void setHighlightLevel(float highlightLevel) {
        if (mutableSingleLineGroupFilter != null) {
            mutableSingleLineGroupFilter.setHighlightLevel(highlightLevel);
        }
    }

    public void setShadowLevel(float shadowLevel) {
        if (mutableSingleLineGroupFilter != null) {
            mutableSingleLineGroupFilter.setShadowLevel(shadowLevel);
        }
    }

    public void setBrightness(float brightness, boolean sendRemote) {
        if (mutableSingleLineGroupFilter != null) {
            mutableSingleLineGroupFilter.setBrightness(brightness, sendRemote);
        }
    }

    public void setFaceIlluminationAmount(float faceIlluminationAmount) {
        if (mutableSingleLineGroupFilter != null) {
            mutableSingleLineGroupFilter.setFaceIlluminationAmount(faceIlluminationAmount);
        }
    }

    /**
     * Recorder mode sends the level to the recorder skin filter instead of the mutable group.
     */
    public void setSkinLevel(float skinLevel) {
        if (isRecorder) {
            if (recorderSkinSmoothFilter != null) {
                recorderSkinSmoothFilter.setSmoothLevel(skinLevel);
            }
        } else {
            if (mutableSingleLineGroupFilter != null) {
                mutableSingleLineGroupFilter.setSkinLevel(skinLevel);
            }
        }
    }

    public void setSkinLightingScale(float skinLightingScale) {
        if (mutableSingleLineGroupFilter != null) {
            mutableSingleLineGroupFilter.setSkinLightingScale(skinLightingScale);
        }
    }

    public void setFilmGrainAmount(float filmGrainAmount) {
        if (mutableSingleLineGroupFilter != null) {
            mutableSingleLineGroupFilter.setFilmGrainAmount(filmGrainAmount);
        }
    }

    /**
     * 是否隐藏所有美美相关滤镜
     */
    public void shutdownBeautyFilters(boolean toShutdownBeauty) {
        // true swaps the reduced list into the group, false restores the full chain. The reduced
        // list holds no split filter, so preset blending is out of the chain while it is active.
        if (toShutdownBeauty) {
            processFilter.switchFilters(shutdownBeautyFilters);
        } else {
            processFilter.switchFilters(basicFilters);
        }
    }

    public DokiSingleLineGroupFilter getVideoProcessFilter() {
        return processFilter;
    }


    /**
     * isVSplit changes only when the split filter exists; setFilter reads it on the next call.
     */
    public void SetVSplit(boolean vsplit) {
        if (splitChangeFilter != null) {
            isVSplit = vsplit;
            this.splitChangeFilter.setVSplit(vsplit);
        }
    }

    /**
     * The filters that stash and unStash return are queued for disposal.
     */
    public void stashFilter() {
        List<BasicFilter> list = this.splitChangeFilter.stash();
        for (BasicFilter temp : list) {
            addFilterToDestroy(temp);
        }
    }

    public void unstashFilter() {
        List<BasicFilter> list = this.splitChangeFilter.unStash();
        for (BasicFilter temp : list) {
            addFilterToDestroy(temp);
        }
    }

    /**
     * Drops the disposal sinks and the current pair. After this, addFilterToDestroy falls back to
     * processFilter; the split filter still holds its filters.
     */
    public void clear() {
        pipeline = null;
        filterDestroyStreamer = null;
        momoRecorder = null;
        multiRecorder = null;
        filterA = null;
        filterB = null;
    }

    /**
     * Same inversion as setFilter: value 0.25 gives mix 0.75.
     */
    public void changeMixValue(float value) {
        if (this.splitChangeFilter != null) {
            this.splitChangeFilter.changeMix(1.0f - value);
        }
    }

    /**
     * Null is ignored. A filter goes to exactly one sink, the first that is set, in this order:
     * momoRecorder, multiRecorder, pipeline, streamer, processFilter.
     */
    public void addFilterToDestroy(BasicFilter filter) {
        if (filter != null) {
            if (momoRecorder != null) {
                momoRecorder.addFilterToDestory(filter);
            } else if (multiRecorder != null) {
                multiRecorder.addFilterToDestroy(filter);
            } else if (pipeline != null) {
                pipeline.addFilterToDestroy(filter);
            } else if (filterDestroyStreamer != null) {
                filterDestroyStreamer.addFilterToDestroy(filter);
            } else if (processFilter != null) {
                processFilter.addFilterToDestroy(filter);
            }
        }
    }

    public void switchBigEyeThinFaceFilterFor3D(boolean userDokiForThinEyeFace, BeautyFace beautyFace) {
        if (this.processFilter == null) {
            return;
        }

    }

    public void highLightFilterEnable(boolean users) {

    }

    public void onEndPointSizeChanged(int width, int height) {
    }

    public void setOutputSize(int width, int height) {
    }

    public void setEnableFilterSwitch(boolean enableFilterSwitch) {
    }

    public void setFaceBlushLevel(float level) {

    }

    public void setHighLightVal(float val) {
    }

    @Override
    public SingleLineGroupFilterPlus getSplitSingleLineGroup() {
        return null;
    }

    @Override
    public SingleLineGroupFilterPlus getStickerSingleLineGroup() {
        return null;
    }

    @Override
    public SingleLineGroupFilterPlus getFaceBeautySingleLineGroup() {
        return null;
    }

    /**
     * Applies and stores the value only when filterA is a SingleLineGroupFilter; otherwise the
     * value is discarded and mFinalFilterIntensity is left unchanged.
     */
    public void setFilterIntensity(float ratio) {
        if (filterA != null && filterA instanceof SingleLineGroupFilter) {
            ((SingleLineGroupFilter) filterA).setIntensity(ratio);
            mFinalFilterIntensity = ratio;
        }
    }


    public void setPaletteResource(Bitmap backGroudBitmap, Bitmap maskBitmap, int width, int height) {
        if (paletteFilterGroup != null) {
            paletteFilterGroup.setTemplateResource(backGroudBitmap, maskBitmap, width, height);
        }
    }

    public GestureReceiver getPaletteGestureReceiver() {
        if (paletteFilterGroup != null) {
            return paletteFilterGroup.getGestureReceiver();
        }
        return null;
    }

    /**
     * Without a template manager (recorder mode), a new Matrix, which is the identity, is
     * returned.
     */
    public Matrix getTemplateOrthoMatrix() {
        if (templateManagerFilter != null) {
            return templateManagerFilter.getTemplateOrthoMatrix();
        }
        return new Matrix();
    }

    public void setTemplateMatrix(Matrix matrix) {
        if (templateManagerFilter != null) {
            templateManagerFilter.updateTemplateMatrix(matrix);
        }
    }

    /**
     * Holds the fusion rect followed by the contrast rect, or nothing when the fusion group is
     * absent.
     */
    public List<RectF> getTemplateRect(float width, float height) {
        List<RectF> res = new ArrayList<>();
        if (null != fusionTemplateFilterGroup) {
            res.add(fusionTemplateFilterGroup.getFusionRectF(width, height));
            res.add(fusionTemplateFilterGroup.getContrastRectF(width, height));
        }
        return res;
    }

    @Override
    public IRecorderRootFilterOperator getRootFilterOperator() {
        return mRecorderRootFilterOperator;
    }

    public ICVInfoListenerOperator getCVInfoEventOperator() {
        return processFilter;
    }

    public IRecorderRootFilterOperator mRecorderRootFilterOperator;

    /**
     * Used for the next newly chosen preset in setFilter and for the incoming preset in
     * makeNewFilters.
     */
    public void setNextDefaultIntensity(float entry) {
        mDefaultIntensity = entry;
    }

    public void setBlurSize(float size) {
        if (bodySegmentationFilter != null) {
            bodySegmentationFilter.setBlurSize(size);
        }
    }

    public void setBlurMode(String mode) {
        if (bodySegmentationFilter != null) {
            bodySegmentationFilter.setBlurMode(mode);
        }
    }

    public void setBodySegmentMask(Bitmap bitmap) {
        if (bodySegmentationFilter != null) {
            bodySegmentationFilter.setSegmentMaskInfo(bitmap);
        }
    }

    public void showLiquefactionRangeCircle(boolean isEnable, float Radius, int type) {
        if (liquefactionFilter != null) {
            liquefactionFilter.showLiquefactionRangeCircle(isEnable, Radius, type);
        }
    }

    public void showLiquefactionPointer(float x, float y, float dx, float dy, float radius, int type) {
        if (liquefactionFilter != null) {
            liquefactionFilter.showLiquefactionPointer(x, y, dx, dy, radius, type);
        }
    }

    public void hideLiquefactionPointer() {
        if (liquefactionFilter != null) {
            liquefactionFilter.hideLiquefactionPointer();
        }
    }

    public void revertLastLiquefactionStep() {
        if (liquefactionFilter != null) {
            liquefactionFilter.revertLastStep();
        }
        if (warpMaskPassNormalFilter != null) {
            warpMaskPassNormalFilter.revertLiquefactionLastStep();
        }
    }

    public void setEnableSplitFace(boolean enableSplitFace) {
        this.enableSplitFace = enableSplitFace;
    }

    public void showEyebrowDebugTriangle(boolean show) {
        if (faceBlendFilterV2 != null) {
            faceBlendFilterV2.showEyebrowDebugTriangle(show);
        }
    }

    public void takeEndRender(String file, RenderShotListener listener) {
        if (endRenderShotFilter != null) {
            endRenderShotFilter.takeScreenshot(file, listener);
        }
    }

    public void takeOriginRender(String file, RenderShotListener listener) {
        if (oriRenderShotFilter != null) {
            oriRenderShotFilter.takeScreenshot(file, listener);
        }
    }
}
