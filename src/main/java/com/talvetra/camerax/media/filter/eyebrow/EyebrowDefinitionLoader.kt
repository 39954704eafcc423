/*
 * Loads eyebrow landmark templates from JSON assets by eyebrow type and caches each parsed
 * definition in definitionMap. getEyebrowDefinition returns the cached object for a type when one
 * is present and loads it otherwise. Unknown types, EYEBROW_NONE included, fall back to the yuan
 * template but are cached under their own type key.
 */
package com.talvetra.camerax.media.filter.eyebrow

import android.util.SparseArray

import com.talvetra.camerax.media.utils.GsonUtils
import com.mm.mmutil.app.AppContext

import java.io.InputStreamReader

/**
 * 附着于模拟的点坐标模板
 */
object EyebrowDefinitionLoader {

    var definitionMap = SparseArray<EyebrowDefinition>()

    private fun loadEyebrowDefinition(eyebrowType: Int): EyebrowDefinition {
        val json = when (eyebrowType) {
            EyebrowAdapter.EYEBROW_CHANG -> eyebrow_chang_path
            EyebrowAdapter.EYEBROW_DAN -> eyebrow_dan_path
            EyebrowAdapter.EYEBROW_FANG -> eyebrow_fang_path
            EyebrowAdapter.EYEBROW_LING -> eyebrow_ling_path
            EyebrowAdapter.EYEBROW_XIN -> eyebrow_xin_path
            EyebrowAdapter.EYEBROW_YUAN -> eyebrow_yuan_path
            else -> eyebrow_yuan_path
        }
        // If opening the asset or parsing its JSON throws, nothing is cached and the exception
        // reaches the caller.
        val inputStream = AppContext.sContext.assets.open(json)
        val eyebrowDefinition = GsonUtils.fromJson(InputStreamReader(inputStream), EyebrowDefinition::class.java)
        definitionMap.put(eyebrowType, eyebrowDefinition)
        return eyebrowDefinition
    }

    val eyebrow_chang_path = "triangulation/eyebrow/chang.pt144.json"
    val eyebrow_dan_path = "triangulation/eyebrow/dan.pt144.json"
    val eyebrow_fang_path = "triangulation/eyebrow/fang.pt144.json"
    val eyebrow_ling_path = "triangulation/eyebrow/ling.pt144.json"
    val eyebrow_xin_path = "triangulation/eyebrow/xin.pt144.json"
    val eyebrow_yuan_path = "triangulation/eyebrow/yuan.pt144.json"
    /**
     * A cache miss parses the asset, and the stored result is returned on later calls for the same
     * type.
     */
    fun getEyebrowDefinition(eyebrowType: Int) =
            definitionMap[eyebrowType] ?: loadEyebrowDefinition(eyebrowType)

}
