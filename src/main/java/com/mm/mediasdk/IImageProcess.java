/*
 * Contract for a single-image editing pipeline shown in a FastImageGLTextureView. One of the two
 * init overloads prepares it from a bitmap or a file path plus a MaskInfo. Filter, beauty, body,
 * template, palette and liquefaction setters then adjust the rendering. saveImage, takeEndPhoto
 * and takeOriPhoto produce output through a RenderShotListener, while onPause, onResume and
 * release cover the lifecycle. FaceInfoChangedListener passes face results back to callers.
 */
package com.mm.mediasdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.FloatRange;
import androidx.core.util.Consumer;

import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.talvetra.camerax.bean.MakeupInfo;
import com.talvetra.camerax.bean.MakeupState;
import com.talvetra.camerax.media.filter.GestureReceiver;
import com.talvetra.camerax.media.filter.eyebrow.EyebrowLandmarkData;
import com.talvetra.camerax.media.filter.template.TemplateAssets;
import com.talvetra.camerax.media.filter.template.TemplateParams;
import com.talvetra.camerax.media.filter.template.TemplateType;
import com.mm.mediasdk.bean.LiquefactionData;
import com.mm.mediasdk.bean.MaskInfo;
import com.mm.mediasdk.filters.output.RenderShotListener;
import com.dorviria.mcamera.dokibeauty.DokiSingleLineGroupFilter;
import com.dorviria.mcamera.filtermanager.MMPresetFilter;

import java.util.List;

import project.android.imageprocessing.FastImageGLTextureView;
import project.android.imageprocessing.filter.BasicFilter;

public interface IImageProcess {

    /**
     * 开始处理图片
     *
     * @param originBitmap  图片源
     * @param maskBitmap    虚化分割模板
     * @param outputCanvasW 开始加载的图片的宽
     * @param outputCanvasH 开始加载的图片的高
     */
    @Deprecated
    BasicFilter startImageProcess(Bitmap originBitmap, Bitmap maskBitmap, int outputCanvasW, int outputCanvasH);

    /**
     * 初始化资源
     *
     * @return true:表示初始化成功；false：表示初始化失败
     */
    boolean init(Context context, String originBitmapPath, MaskInfo maskInfo, FastImageGLTextureView imageGLTextureView, boolean useFakePhoto);

    /**
     * 初始化资源
     *
     * @return true:表示初始化成功；false：表示初始化失败
     */
    boolean init(Context context, Bitmap originBitmap, MaskInfo maskInfo, FastImageGLTextureView imageGLTextureView, boolean useFakePhoto);

    /**
     * 更换原始图片
     */
    void updateSourceImage(Bitmap originBitmap, MaskInfo maskInfo, boolean updateSize, boolean notifyListener);

    /**
     * 加载滤镜
     *
     * @param currentFilter       当前滤镜，若无，填null
     * @param targetFilter        目标滤镜，若无，填null
     * @param nextFilter          下一可用滤镜，若无，填null
     * @param isScrollLeftOrRight 是否左右滑动
     */
    void changeToFilter(MMPresetFilter currentFilter, MMPresetFilter targetFilter, MMPresetFilter nextFilter, boolean isScrollLeftOrRight, float scrollX);

    /**
     * 设置下一个可能的默认值百分比，只在多人和单人切换时有效
     *
     * @param progress 百分比
     */
    void setNextDefaultIntensity(@FloatRange(from = 0, to = 1.0) float progress);


    /**
     * 单人和多人中切换
     *
     * @param isSinglePerson T:单人滤镜 F:多人滤镜
     */
    void setFilterOrientation(boolean isSinglePerson);

    /**
     * 重新渲染
     */
    void refreshRender();


    /**
     * 更新滤镜强度
     *
     * @param intensity 滤镜强度
     */
    void setFilterIntensity(@FloatRange(from = 0.0, to = 1.0) float intensity);

    /**
     * 修改输出图像的宽高
     */
    void setOutputSize(int outputImageW, int outputImageH);

    /**
     * 设置画布大小
     */
    void setRenderCanvasSize(int renderCanvasW, int renderCanvasH);

    /**
     * 设置磨皮和美白等级
     */
    void setSkinAndLightingLevel(float skinLevel, float skinLightingLevel);

    /**
     * 设置美白等级
     */
    void setSkinLightingLevel(float skinLightingLevel);

    /**
     * 设置磨皮等级
     */
    void setSkinLevel(float skinLevel);

    /**
     * The blur mode is chosen by a string key rather than a numeric level.
     */
    void setBlurMode(String blurMode);

    /**
     * Takes the eye shadow as a Bitmap together with a separate alpha.
     */
    void updateBeautyEyeBmp(Bitmap eyeShadowDataStruct, float alpha);

    void setDefaultFaceIndex(int faceIndex);

    /**
     * Unlike setDefaultFaceIndex, this returns a boolean for the given face index.
     */
    boolean setBeautyFace(int faceIndex);

    void updateThinFace(float intensity);

    void updateBigEye(float intensity);

    void setEyesAreaLevel(float intensity);

    void setNasolabialFoldLevel(float level);

    void setNoseLevel(float level);

    void updateFaceIlluminationLevel(float intensity);

    void updateFilmGrainLevel(float level);

    /**
     * The real output width and height are passed alongside the template type, parameters and
     * assets.
     */
    void setTemplate(TemplateType templateType, TemplateParams params, TemplateAssets templateAssets, int outputRealWidth, int outputRealHeight);

    /**
     * The refresh flag is passed with the matrix, so an update can be made with or without asking
     * for a render.
     */
    void setTemplateMatrix(Matrix matrix, boolean refresh);

    /**
     * 全身磨皮开关
     */
    void updateBodyWrap(float isOpen);

    /**
     * Leg length alone; updateBodyWarpAndLegLen sets the slim level and the leg level in one call.
     */
    void updateLegLen(float levelLeg);

    void updateBodyWarpAndLegLen(float levelSlim, float levelLeg);

    /**
     * The Consumer is called with Bitmap results for the liquefaction preview.
     */
    void setLiquefactionPreviewListener(Consumer<Bitmap> bitmapConsumer);

    /**
     * 保存图片
     */
    void saveImage(Bitmap cutImg, Bitmap maskImg, String filePath, RenderShotListener listener);

    /**
     * updateHighLight and updateHighlight below differ only in letter case, and each takes one
     * float.
     */
    void setSkinSmooth(float smoothLevel);

    /**
     * 美妆风格设置
     */
    void updateMakeupState(MakeupState makeupState, boolean needDelay);

    /**
     * 美妆配色设置
     */
    void updateBeautyFace(MakeupInfo makeupInfo);

    /**
     * 阴影
     */
    void updateShadow(float intensity);

    /**
     * 高光
     */
    void updateHighLight(float intensity);

    /**
     * 高光
     */
    void updateHighlight(float intensity);

    /**
     * 去除眼袋等 | 污点
     */
    void updateSpotRemove(float level);

    /**
     * 口腔打光
     */
    void updateLipstick(Bitmap mouthLighting, Bitmap toothWhitening, boolean autoAdjust);

    /**
     * 清除面部美妆
     */
    void clearBeautyFace();

    /**
     * 设置眉毛关键点
     */
    void setEyebrowLandmarks(EyebrowLandmarkData eyebrowLandmarkData);

    /**
     * 获取当前图像
     */
    Bitmap getSourceImage();

    /**
     * 判断当前是否处于正在渲染中
     */
    boolean isProcessing();

    /**
     * 清空眉毛选中状态
     */
    void clearEyebrow();

    /**
     * The two floats bound the space in which the returned RectF list is laid out.
     */
    List<RectF> getTemplateRect(float maxWidth, float maxHeight);

    /**
     * Returns an android.graphics.Matrix, while getCropMatrix returns a double array.
     */
    Matrix getTemplateOrthoMatrix();

    /**
     * The colour is given as four separate float channels, r, g, b and a.
     */
    void setBackgroundColor(float r, float g, float b, float a);

    void updateBackgroundBlur(float blurLevel);

    void setBodySegmentMask(MaskInfo maskInfo);

    void onPause();

    void onResume();

    void release();

    boolean updateFaceInfo();

    /**
     * removeChain selects whether the beauty filters are also taken out of the filter chain.
     */
    void shutdownBeautyFilters(boolean removeChain);

    /**
     * 设置调色盘资源
     *
     * @param srcBitmap   原图
     * @param paletteMask 蒙版图
     * @param adjCol      可调整亮度的列，-1:所有
     * @param adjRow      可调整亮度的行，-1:所有
     * @param adjDirV     可调整
     */
    void setPaletteResource(Bitmap srcBitmap, Bitmap paletteMask, int adjCol, int adjRow, boolean adjDirV);

    /**
     * 高亮调色板的点
     */
    void highLightEnable(boolean highlightPaint);

    GestureReceiver getPaletteGestureReceiver();

    void takeEndPhoto(String outputPath, RenderShotListener listener);

    void takeOriPhoto(String outputPath, RenderShotListener listener);

    DokiSingleLineGroupFilter getDokiSingleLineProcessFilter();

    double[] getCropMatrix();

    /**
     * Overload of refreshRender that also passes the current view width and height.
     */
    void refreshRender(int viewWidth, int viewHeight);

    void showEyebrowDebugTriangle(boolean show);

    /**
     * Listeners are added rather than set, so more than one can be registered.
     */
    void addFaceInfoChangedListener(FaceInfoChangedListener listener);

    /**
     * Takes a boxed Float, unlike the other intensity setters, which take a primitive float.
     */
    void updateEyeColorIntensity(Float intensity);

    /**
     * onLutTable selects whether the brightness change goes through the lookup table.
     */
    void updateBrightness(float brightness, boolean onLutTable);

    /**
     * 变形功能，单次变形会并入历史变形列表，会影响变形的数据
     */
    void setLiquefactionData(LiquefactionData liquefactionData);

    /**
     * 将缓存中的变形数据导入，可以选择是叠加还是完全复现，适用于长宽调整，以及保存后还原
     *
     * @param isAppend 是否叠加到之前的数据
     */
    void setLiquefactionData(List<LiquefactionData> liquefactionDataList, boolean isAppend);

    /**
     * 变形指针绘制，会影响指针的绘制
     *
     * @param x      指针点坐标
     * @param y      指针点坐标
     * @param lastX  指针上次更新点坐标
     * @param lastY  指针上次更新点坐标
     * @param radius 指针大小
     * @param action 见MotionEvent类
     */
    void showLiquefactionPointer(float x, float y, float lastX, float lastY, float radius, int action);

    /**
     * 隐藏指针，并更新图像
     */
    void hideLiquefactionPointer();

    /**
     * 撤回变形
     */
    void revertLastLiquefactionStep();

    void setLiquefactionPreviewEnable(boolean enable);

    /**
     * colorResId is passed as an int resource id together with the circle radius.
     */
    void showLiquefactionRangeCircle(float radius, int colorResId);

    /**
     * Receives the number of faces with the MMFrameInfo frame and MMCVInfo data from the same
     * update.
     */
    interface FaceInfoChangedListener {
        void onFaceInfoChanged(int faceSize, MMFrameInfo frame, MMCVInfo cvInfo);
    }

}
