/*
 * Holds one immutable set of photo-editing parameters: face-retouch strengths, blur per mode,
 * contrast settings, filter intensity per filter index, watermark, liquefaction strokes, template
 * and makeup or clothes choices. Every property has a private setter, so the only way to fill an
 * instance is through the nested Builder, whose build() copies scalars and rebuilds each
 * collection in a new config. To change a value, callers take newBuilder() from an existing
 * config, adjust it and build a fresh one. areConfigSame then compares two such snapshots field by
 * field.
 */
package com.tellavo.zao.recorder.model

import android.util.SparseArray
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.recorder.beautypanel.model.TEMPLATE_EMPTY
import com.tellavo.zao.recorder.beautypanel.model.TemplateItem
import com.tellavo.zao.recorder.beautypanel.model.WATERMARK_DEFAULT
import com.tellavo.zao.recorder.beautypanel.model.WaterMarkItem
import com.mm.mediasdk.bean.LiquefactionData

/**
 * Instances are not changed after build(), since every public property has a private setter and
 * the collection getters hand out copies.
 */
class ImageProcessConfig {

    /**
     * Compared in areConfigSame, so two configs holding the same parameters but different sources
     * are not equal.
     */
    var sourcePath: String? = null
        private set
    var faceIndex: Int = FACE_INDEX_DEFAULT_VALUE
        private set

    //眉形
    var eyebrowType: Int = EYEBROW_TYPE_DEFAULT_VALUE
        private set
    //磨皮
    var skinSmooth: Float = SKIN_SMOOTH_DEFAULT_VALUE
        private set
    //大眼
    var bigEye: Float = BIG_EYE_DEFAULT_VALUE
        private set
    //瘦脸
    var thinFace: Float = THIN_FACE_DEFAULT_VALUE
        private set
    //美白
    var skinLight: Float = SKIN_LIGHT_DEFAULT_VALUE
        private set
    //祛斑
    var spotRemove: Float = SPOT_REMOVE_DEFAULT_VALUE
        private set
    //胶片
    var filmGrain: Float = FILM_GRAIN_DEFAULT_VALUE
        private set
    //虚化
    var blurMode: String = BLUR_MODE_DEFAULT_VALUE
        private set
    /**
     * Keyed by blur mode, so each mode keeps its own size; a mode without an entry reads as
     * BLUR_SIZE_DEFAULT_VALUE through getBlurSize.
     */
    private val blurSize: HashMap<String, Float> = HashMap()
    var contrastEnable: Boolean = CONTRAST_ENABLE_DEFAULT_VALUE
        private set

    // contrast
    var faceIllumination: Float = FACE_ILLUMINATION_DEFAULT_VALUE
        private set
    var brightness: Float = BRIGHTNESS_DEFAULT_VALUE
        private set
    var highlight: Float = HIGHLIGHT_DEFAULT_VALUE
        private set
    var shadow: Float = SHADOW_DEFAULT_VALUE
        private set

    //滤镜
    var filterIndex: Int = FILTER_INDEX_DEFAULT_VALUE
        private set
    /**
     * Keyed by filter index; an index without an entry reads as FILTER_INTENSITY_DEFAULT_VALUE
     * through getFilterIntensity.
     */
    private val filterIntensity: SparseArray<Float> = SparseArray()

    //水印
    var watermark: WaterMarkItem? = WATERMARK_DEFAULT
        private set

    //液化
    var liquefactionParam: LiquefactionParam = LiquefactionParam()
        private set
    /**
     * Order matters: areConfigSame compares entries position by position.
     */
    private val liquefactionData: MutableList<LiquefactionData> = mutableListOf()


    //模板美妆
    var selectTemplate: TemplateItem = TEMPLATE_DEFAULT_VALUE
        private set
    //美妆、服装
    var makeupParam: MakeupParam? = null
        private set
    var clothesParam: ClothesParam? = null
        private set

    /**
     * Returns a new map, so callers cannot change this config's blur sizes through it; the Float
     * values are shared.
     */
    fun getAllBlurSize(): HashMap<String, Float> {
        val result: HashMap<String, Float> = HashMap()
        blurSize.entries.forEach {
            result[it.key] = it.value
        }
        return result
    }

    /**
     * Returns false for null and otherwise stops at the first differing field; objects are
     * compared with equals and floats by value. Blur size and filter intensity are compared only
     * for this config's current mode and index. Example: both use filter 2 at 0.8 but differ at
     * filter 5, and the result is still true.
     */
    fun areConfigSame(config: ImageProcessConfig?): Boolean {
        if (config == null) return false
        if (this.eyebrowType != config.eyebrowType) return false
        if (this.skinSmooth != config.skinSmooth) return false
        if (this.bigEye != config.bigEye) return false
        if (this.thinFace != config.thinFace) return false
        if (this.skinLight != config.skinLight) return false
        if (this.spotRemove != config.spotRemove) return false
        if (this.filmGrain != config.filmGrain) return false
        if (this.faceIllumination != config.faceIllumination) return false
        if (this.brightness != config.brightness) return false
        if (this.highlight != config.highlight) return false
        if (this.shadow != config.shadow) return false
        if (this.blurMode != config.blurMode) return false
        // Both sides are read with this.blurMode; the line above already made the two modes equal,
        // so this is the size in use.
        if (this.getBlurSize(this.blurMode) != config.getBlurSize(this.blurMode)) return false
        if (this.filterIndex != config.filterIndex) return false
        // Reading through getFilterIntensity applies the 0.7 default on both sides, so an index
        // stored as 0.7 on one side and missing on the other counts as equal.
        if (this.getFilterIntensity(this.filterIndex) != config.getFilterIntensity(this.filterIndex)) return false
        if (this.watermark != config.watermark) return false
        if (this.liquefactionParam != config.liquefactionParam) return false
        // The size check must come first so the indexed read of config.liquefactionData below
        // cannot run past its end.
        if (this.liquefactionData.size != config.liquefactionData.size) return false
        liquefactionData.forEachIndexed { index, data ->
            if (data != config.liquefactionData[index]) return false
        }
        if (this.selectTemplate != config.selectTemplate) return false
        if (this.makeupParam != config.makeupParam) return false
        if (this.clothesParam != config.clothesParam) return false
        if (this.sourcePath != config.sourcePath) return false
        if (this.faceIndex != config.faceIndex) return false
        if (this.contrastEnable != config.contrastEnable) return false
        return true
    }

    /**
     * A missing mode gives 0.5, for example blurSize {"a": 0.2} returns 0.2 for "a" and 0.5 for
     * "b".
     */
    fun getBlurSize(blurMode: String): Float = blurSize[blurMode] ?: BLUR_SIZE_DEFAULT_VALUE

    /**
     * Copies key by key into a new SparseArray, so the caller cannot alter this config's stored
     * intensities.
     */
    fun getFilterIntensities(): SparseArray<Float> {
        val result: SparseArray<Float> = SparseArray<Float>()
        for (i in 0 until this.filterIntensity.size()) {
            val key = this.filterIntensity.keyAt(i)
            result.put(key, this.filterIntensity[key])
        }
        return result
    }

    /**
     * SparseArray returns null for an absent key, which becomes 0.7; with {3: 0.9}, index 3 gives
     * 0.9 and index 5 gives 0.7.
     */
    fun getFilterIntensity(index: Int): Float = filterIntensity[index] ?: FILTER_INTENSITY_DEFAULT_VALUE

    /**
     * toList gives a separate list; the LiquefactionData elements themselves are shared.
     */
    fun getLiquefactionData(): List<LiquefactionData> = liquefactionData.toList()

    /**
     * Starts with the same defaults as a fresh ImageProcessConfig. Each setter returns the builder
     * itself through apply, so calls can be chained before build().
     */
    class Builder() {
        private var sourcePath: String? = null
        private var faceIndex: Int = FACE_INDEX_DEFAULT_VALUE
        private var eyebrowType: Int = EYEBROW_TYPE_DEFAULT_VALUE
        private var skinSmooth: Float = SKIN_SMOOTH_DEFAULT_VALUE
        private var bigEye: Float = BIG_EYE_DEFAULT_VALUE
        private var thinFace: Float = THIN_FACE_DEFAULT_VALUE
        private var skinLight: Float = SKIN_LIGHT_DEFAULT_VALUE
        private var spotRemove: Float = SPOT_REMOVE_DEFAULT_VALUE
        private var filmGrain: Float = FILM_GRAIN_DEFAULT_VALUE
        private var blurMode: String = BLUR_MODE_DEFAULT_VALUE
        private var blurSize: HashMap<String, Float> = HashMap()
        private var contrastEnable: Boolean = CONTRAST_ENABLE_DEFAULT_VALUE

        // contrast
        private var faceIllumination: Float = FACE_ILLUMINATION_DEFAULT_VALUE
        private var brightness: Float = BRIGHTNESS_DEFAULT_VALUE
        private var highlight: Float = HIGHLIGHT_DEFAULT_VALUE
        private var shadow: Float = SHADOW_DEFAULT_VALUE

        private var filterIndex: Int = FILTER_INDEX_DEFAULT_VALUE
        private val filterIntensity: SparseArray<Float> = SparseArray()

        private var watermark: WaterMarkItem? = WATERMARK_DEFAULT_VALUE

        private var liquefactionParam: LiquefactionParam =LiquefactionParam()
        private val liquefactionData: MutableList<LiquefactionData> = mutableListOf()

        private var selectTemplate: TemplateItem = TEMPLATE_DEFAULT_VALUE

        private var makeupParam: MakeupParam? = null
        private var clothesParam: ClothesParam? = null

        fun sourcePath(sourcePath: String?) = apply { this.sourcePath = sourcePath }
        fun faceIndex(faceIndex: Int) = apply { this.faceIndex = faceIndex }
        fun eyebrowType(eyebrowType: Int) = apply { this.eyebrowType = eyebrowType }
        fun skinSmooth(skinSmooth: Float) = apply { this.skinSmooth = skinSmooth }
        fun bigEye(bigEye: Float) = apply { this.bigEye = bigEye }
        fun thinFace(thinFace: Float) = apply { this.thinFace = thinFace }
        fun skinLight(skinLight: Float) = apply { this.skinLight = skinLight }
        fun spotRemove(spotRemove: Float) = apply { this.spotRemove = spotRemove }
        fun filmGrain(filmGrain: Float) = apply { this.filmGrain = filmGrain }
        fun blurMode(value: String) = apply { this.blurMode = value }
        // Adds or replaces a single mode and keeps the others.
        fun blurSize(mode: String, value: Float) = apply { this.blurSize[mode] = value }
        // Replaces the whole map: modes not in values are dropped. Entries are copied, so later
        // changes to values do not reach the builder.
        fun blurSize(values: HashMap<String, Float>) = apply {
            this.blurSize.clear()
            values.entries.forEach {
                this.blurSize[it.key] = it.value
            }
        }
        fun contrastEnable(contrastEnable: Boolean) = apply { this.contrastEnable = contrastEnable }
        fun faceIllumination(face: Float) = apply { this.faceIllumination = face }
        fun brightness(brightness: Float) = apply { this.brightness = brightness }
        fun highlight(highlight: Float) = apply { this.highlight = highlight }
        fun shadow(shadow: Float) = apply { this.shadow = shadow }
        fun filterIndex(filterIndex: Int) = apply { this.filterIndex = filterIndex }
        // Adds or replaces one index and keeps the rest.
        fun filterIntensity(filterIndex: Int, size: Float) = apply { this.filterIntensity.put(filterIndex, size) }
        // Clears first, so indices missing from intensities fall back to the default after build.
        fun filterIntensities(intensities: SparseArray<Float>) = apply {
            this.filterIntensity.clear()
            for (i in 0 until intensities.size()) {
                val key = intensities.keyAt(i)
                this.filterIntensity.put(key, intensities[key])
            }
        }
        fun watermark(waterMark: WaterMarkItem?) = apply { this.watermark = waterMark }
        // Takes only a radius and builds a new LiquefactionParam from it.
        fun liquefactionParam(radius: Float) = apply {
            this.liquefactionParam = LiquefactionParam(radius)
        }
        // Always clears first, so an empty list removes every stored stroke.
        fun liquefactionData(value: List<LiquefactionData>) = apply {
            this.liquefactionData.clear()
            if (value.isNotEmpty())
                this.liquefactionData += value
        }
        fun selectTemplate(value: TemplateItem) = apply {
            this.selectTemplate = value
        }
        // Keeps a new MakeupParam built from the given tag, mixIntensity and mixColor instead of
        // the caller's instance; null clears it.
        fun makeupParam(makeupParam: MakeupParam?) = apply {
            this.makeupParam = makeupParam?.let {
                MakeupParam(it.tag, it.mixIntensity, it.mixColor)
            }
        }
        fun makeupParam(tag: Any?, mixIntensity: Float, mixColor: Float) = apply {
            this.makeupParam = MakeupParam(tag, mixIntensity, mixColor)
        }
        // Unlike makeupParam, stores the given instance itself.
        fun clothesParam(clothesParam: ClothesParam?) = apply {
            this.clothesParam = clothesParam
        }
        // Scalars and object references go straight across. The three collections are filled entry
        // by entry, so the built config shares no map or list with this builder and later builder
        // calls do not change it.
        fun build(): ImageProcessConfig {
            val modelConfig = ImageProcessConfig()
            modelConfig.sourcePath = this.sourcePath
            modelConfig.faceIndex = this.faceIndex
            modelConfig.eyebrowType = this.eyebrowType
            modelConfig.skinSmooth = this.skinSmooth
            modelConfig.bigEye = this.bigEye
            modelConfig.thinFace = this.thinFace
            modelConfig.skinLight = this.skinLight
            modelConfig.spotRemove = this.spotRemove
            modelConfig.filmGrain = this.filmGrain
            modelConfig.faceIllumination = this.faceIllumination
            modelConfig.brightness = this.brightness
            modelConfig.highlight = this.highlight
            modelConfig.shadow = this.shadow
            modelConfig.blurMode = this.blurMode
            modelConfig.filterIndex = this.filterIndex
            modelConfig.watermark = this.watermark
            modelConfig.liquefactionParam = this.liquefactionParam
            modelConfig.selectTemplate = this.selectTemplate
            modelConfig.makeupParam = this.makeupParam
            modelConfig.clothesParam = this.clothesParam
            modelConfig.contrastEnable = this.contrastEnable

            // The config is freshly made, so these clears act on empty collections.
            modelConfig.blurSize.clear()
            this.blurSize.entries.forEach {
                modelConfig.blurSize[it.key] = it.value
            }

            modelConfig.filterIntensity.clear()
            for (i in 0 until this.filterIntensity.size()) {
                val key = this.filterIntensity.keyAt(i)
                modelConfig.filterIntensity.put(key, this.filterIntensity[key])
            }

            modelConfig.liquefactionData.clear()
            this.liquefactionData.forEach {
                modelConfig.liquefactionData.add(it)
            }
            return modelConfig
        }

    }

    /**
     * Seeds a Builder with every value of this config, so callers can change a few fields and
     * build a new config while this one stays as it is. The setters that take collections copy
     * their entries, so the builder never holds this config's own map or list.
     */
    fun newBuilder(): Builder {
        val builder = Builder()
                .sourcePath(sourcePath)
                .faceIndex(faceIndex)
                .eyebrowType(eyebrowType)
                .skinSmooth(skinSmooth)
                .bigEye(bigEye)
                .thinFace(thinFace)
                .skinLight(skinLight)
                .spotRemove(spotRemove)
                .filmGrain(filmGrain)
                .faceIllumination(faceIllumination)
                .brightness(brightness)
                .highlight(highlight)
                .shadow(shadow)
                .blurSize(blurSize)
                .blurMode(blurMode)
                .filterIndex(filterIndex)
                .watermark(watermark)
                .liquefactionData(liquefactionData)
                .liquefactionParam(liquefactionParam.radius)
                .selectTemplate(selectTemplate)
                .makeupParam(makeupParam)
                .clothesParam(clothesParam)
                .contrastEnable(contrastEnable)

        // Filter intensities go in one index at a time; the builder starts empty, so the result
        // matches filterIntensities(filterIntensity).
        for (i in 0 until filterIntensity.size()) {
            val key = filterIntensity.keyAt(i)
            builder.filterIntensity(key, filterIntensity[key])
        }

        return builder
    }

    /**
     * The watermark and template defaults are objects shared by every config. waterMarkMargin is
     * computed once, with UIUtil.dip2px(15f), when the companion object is first initialised.
     */
    companion object {
        val WATERMARK_DEFAULT_VALUE = WATERMARK_DEFAULT
        val TEMPLATE_DEFAULT_VALUE = TEMPLATE_EMPTY
        const val FACE_INDEX_DEFAULT_VALUE = 0
        const val BLUR_MODE_DEFAULT_VALUE = ""
        /**
         * Used by getBlurSize for any mode without a stored size.
         */
        const val BLUR_SIZE_DEFAULT_VALUE = 0.5f
        const val FILTER_INDEX_DEFAULT_VALUE = 0
        /**
         * Used by getFilterIntensity for any filter index without a stored intensity.
         */
        const val FILTER_INTENSITY_DEFAULT_VALUE = 0.7f
        //美妆
        const val EYEBROW_TYPE_DEFAULT_VALUE = 0                        //眉形
        //美颜
        const val SKIN_SMOOTH_DEFAULT_VALUE = 0.0f                      //磨皮
        const val BIG_EYE_DEFAULT_VALUE = 0.0f                          //大眼
        const val THIN_FACE_DEFAULT_VALUE = 0.0f                        //瘦脸
        const val SKIN_LIGHT_DEFAULT_VALUE = 0.0f                       //美白
        const val SPOT_REMOVE_DEFAULT_VALUE = 0.0f                      //祛斑
        const val FILM_GRAIN_DEFAULT_VALUE = 0.0f                       //胶片
        const val WATER_MARK_INDEX_DEFAULT_VALUE = 0.0f                 //水印
        //亮度、对比度
        const val CONTRAST_ENABLE_DEFAULT_VALUE = false                 //美颜开关
        const val FACE_ILLUMINATION_DEFAULT_VALUE = 0.0f                //面部打光
        const val BRIGHTNESS_DEFAULT_VALUE = 0.0f                       //亮度
        const val HIGHLIGHT_DEFAULT_VALUE = 0.0f                        //高光
        const val SHADOW_DEFAULT_VALUE = 0.0f                           //阴影

        //液化
        const val LIQUEFACTION_DEFAULT_RADIUS = 100.0f                  //液化范围
        const val LIQUEFACTION_DEFAULT_INTENSITY = 0.05f                //液化程度
        //美妆模板
        const val MIX_COLOR_DEFAULT_PROGRESS = 0.1f                     //模版+美妆颜色参数
        const val MIX_MAKEUP_DEFAULT_PROGRESS = 0.85f                   //模版+美妆美妆程度
        const val MIX_TEMPLATE_MAKE_UP_PROGRESS = 1.0f                  //基础template添加模版效果

        //图片水印边距
        val waterMarkMargin: Int = UIUtil.dip2px(15f)
    }
}
