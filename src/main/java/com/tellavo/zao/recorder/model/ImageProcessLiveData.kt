/*
 * Holds the editing state of one image as observable fields, one per adjustment, and turns the
 * current values into an ImageProcessConfig through dump. Blur and filter work in pairs: setting
 * blurMode or filterIndex reloads the remembered blurSize or filterIntensity for the new choice,
 * and setting a size or intensity records it under the mode or index currently selected. The map
 * and array behind these pairs keep a value for every mode and filter, and dump hands over the
 * whole collection.
 */
package com.tellavo.zao.recorder.model

import android.os.Handler
import android.os.Looper
import android.util.SparseArray

import com.tellavo.zao.recorder.beautypanel.model.TemplateItem
import com.tellavo.zao.recorder.beautypanel.model.WaterMarkItem
import com.mm.mediasdk.bean.LiquefactionData

/**
 * 图片处理状态缓存
 */
class ImageProcessLiveData {

    /**
     * 原图
     */
    val sourcePath = DistinctLiveData<String>()

    /**
     * 当前编辑的人脸在 sourcePath 处于第几个
     */
    val faceIndex = NullSafeLiveData(-1)

    /**
     * 眉毛风格类型
     */
    val eyebrowType = NullSafeLiveData(0)

    /**
     * 磨皮
     */
    val skinSmooth = NullSafeLiveData(0F)

    /**
     * 大眼
     */
    val bigEye = NullSafeLiveData(0F)

    /**
     * 瘦脸
     */
    val thinFace = NullSafeLiveData(0F)

    /**
     * 美白
     */
    val skinLight = NullSafeLiveData(0F)

    /**
     * 祛痘祛斑
     */
    val spotRemove = NullSafeLiveData(0F)

    /**
     * 颗粒
     */
    val filmGrain = NullSafeLiveData(0F)

    /**
     * 面照明
     */
    val faceIllumination = NullSafeLiveData(0F)

    /**
     * 亮度
     */
    val brightness = NullSafeLiveData(0F)

    /**
     * 高光
     */
    val highlight = NullSafeLiveData(0F)

    /**
     * 阴影
     */
    val shadow = NullSafeLiveData(0F)

    /**
     * 水印滤镜
     */
    val watermark = DistinctLiveData(ImageProcessConfig.WATERMARK_DEFAULT_VALUE)

    /**
     * 模糊模式
     */
    val blurMode: NullSafeLiveData<String> = object : NullSafeLiveData<String>("") {

        override fun postValue(value: String?) {
            // On the main thread the value is applied at once; from any other thread it is posted
            // to the main looper, so the overridden setValue, with its blurSize update, runs on
            // the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) setValue(value)
            else Handler(Looper.getMainLooper()).post { setValue(value) }
        }

        override fun setValue(value: String?) {
            // The mode must be stored before blurSize is set, because blurSize's setter files its
            // value under blurMode.value; reversing the order would save the size under the
            // previous mode.
            super.setValue(value)
            // Restores the size last used for this mode, or 0.5 for a mode never sized.
            blurSize.setValue(blurSizeMap[value ?: ""] ?: 0.5F)
        }
    }

    /**
     * 模糊大小
     */
    val blurSizeMap = HashMap<String, Float>()
    val blurSize = object : NullSafeLiveData<Float>(0.5F) {
        override fun postValue(value: Float?) {
            super.postValue(value)
            // The map entry is written here straight away under the current mode, however late the
            // posted value itself is delivered.
            blurSizeMap[blurMode.value] = value ?: 0.5F
        }

        override fun setValue(value: Float?) {
            super.setValue(value)
            blurSizeMap[blurMode.value] = value ?: 0.5F
        }
    }

    /**
     * 滤镜
     */
    val filterIndex: NullSafeLiveData<Int> = object : NullSafeLiveData<Int>(0) {
        override fun postValue(value: Int?) {
            if (Looper.myLooper() == Looper.getMainLooper()) setValue(value)
            else Handler(Looper.getMainLooper()).post { setValue(value) }
        }

        override fun setValue(value: Int?) {
            // Example: intensity 0.4 set on filter 3 is stored at index 3; switching to filter 5,
            // which has no entry, yields 0.7, and returning to 3 restores 0.4.
            super.setValue(value)
            filterIntensity.setValue(filterIntensityArray[value ?: 0]
                    ?: 0.7F)
        }
    }

    /**
     * 滤镜强度
     */
    val filterIntensityArray = SparseArray<Float>()
    val filterIntensity = object : NullSafeLiveData<Float>(0.7F) {
        override fun postValue(value: Float?) {
            super.postValue(value)
            filterIntensityArray.put(
                    this@ImageProcessLiveData.filterIndex.value,
                    value)
        }

        override fun setValue(value: Float?) {
            super.setValue(value)
            filterIntensityArray.put(
                    this@ImageProcessLiveData.filterIndex.value,
                    value)
        }
    }

    val liquefactionParam = NullSafeLiveData(LiquefactionParam())

    /**
     * 液化
     */
    val liquefaction = NullSafeLiveData<List<LiquefactionData>>(emptyList())

    /**
     * 模板
     */
    val template = NullSafeLiveData(ImageProcessConfig.TEMPLATE_DEFAULT_VALUE)

    /**
     * 彩妆
     */
    val makeupColor = NullSafeLiveData(0.1F, false)
    /**
     * The defaults of 0.1 for color and 0.85 for intensity match MakeupParam's defaults. Both
     * values are read by dump only when makeupResult holds an option.
     */
    val makeupIntensity = NullSafeLiveData(0.85F, false)
    val makeupResult = DistinctLiveData<MakeupOption>()

    /**
     * 以图搭衣
     */
    val clothesResult = DistinctLiveData<ClothesOption>()

    /**
     * 对比原图路径
     */
    val contrastUrl = DistinctLiveData<String>()

    /**
     * 对比原图
     */
    val contrastEnable = NullSafeLiveData(false)

    /**
     * 全局状态
     */

    fun dump(): ImageProcessConfig {
        // NullSafeLiveData fields return their defaults when unset. Blur size and filter intensity
        // go in as the whole per-mode map and per-index array, and the liquefaction setting is
        // reduced to its radius.
        val builder = ImageProcessConfig.Builder()
                .sourcePath(sourcePath.value)
                .faceIndex(faceIndex.value)
                .eyebrowType(eyebrowType.value)
                .skinSmooth(skinSmooth.value)
                .bigEye(bigEye.value)
                .thinFace(thinFace.value)
                .skinLight(skinLight.value)
                .spotRemove(spotRemove.value)
                .filmGrain(filmGrain.value)
                .faceIllumination(faceIllumination.value)
                .brightness(brightness.value)
                .highlight(highlight.value)
                .shadow(shadow.value)
                .blurMode(blurMode.value)
                .blurSize(blurSizeMap)
                .filterIndex(filterIndex.value)
                .filterIntensities(filterIntensityArray)
                .watermark(watermark.value)
                .liquefactionParam(liquefactionParam.value.radius)
                .liquefactionData(liquefaction.value)
                .selectTemplate(template.value)
                .contrastEnable(contrastEnable.value)
        // Makeup is added only when makeupResult holds an option; its tag is passed together with
        // the current intensity and color.
        makeupResult.value?.tag?.let {
            builder.makeupParam(it, makeupIntensity.value, makeupColor.value)
        }
        // The clothing parameter likewise appears only when a clothes result is set.
        clothesResult.value?.tag?.let {
            builder.clothesParam(ClothesParam(it))
        }
        return builder.build()
    }
}
