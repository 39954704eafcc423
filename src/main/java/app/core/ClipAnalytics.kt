/*
 * Builds string parameter maps for clothing analytics events and sends each through
 * Statistics.trackEvent. Most clip events start from buildClipParams, which reads the clip and
 * role. Template fields from the saved item are added only when that item is given, and the
 * caller's page parameters are copied over the top last. Shared helpers turn the try-on type,
 * effect type and page type into the label strings stored as values. The object keeps no state, so
 * its methods may be called in any order.
 */
package app.core

import app.fusion.clip.Statistics
import com.zenmerex.moxie.fusion.bean.ApiRoleAction
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.Clip
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import com.zenmerex.moxie.fusion.bean.Effect2DType
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.home.bean.ClothTryType

internal object ClipAnalytics {
    /**
     * Page parameters are copied last, so any key they share with the clip fields wins; e.g. a
     * page map holding "id" to "p1" replaces the clip id.
     */
    fun logClothMake(pageParams: Map<String, String>, clip: Clip, role: ApiRoleProfile) {
        val params = buildClipParams(clip, role)
        for (entry in pageParams.entries) {
            params[entry.key] = entry.value
        }
        Statistics.trackEvent("clo_make", params)
    }

    fun logClothSave(pageParams: Map<String, String>, clip: Clip, role: ApiRoleProfile,
                     item: Effect2DInfo?, pageType: PageType) {
        val params = buildClipParams(clip, role)
        // Without a template item, only the clip and page fields are sent; a null id or name on
        // the item becomes an empty string.
        if (item != null) {
            params["template_id"] = item.id ?: ""
            params["template_name"] = item.name ?: ""
            params["template_type"] = effectTypeName(item)
            params["template_save_source"] = pageSourceName(pageType)
        }
        for (entry in pageParams.entries) {
            params[entry.key] = entry.value
        }
        Statistics.trackEvent("clo_save", params)
    }

    /**
     * Same event name and keys as logClothSave, but for a 3D action; the type label is fixed and
     * id and name come straight from the action.
     */
    fun logActionSave(pageParams: Map<String, String>, clip: Clip, role: ApiRoleProfile,
                      item: ApiRoleAction?, pageType: PageType) {
        val params = buildClipParams(clip, role)
        if (item != null) {
            params["template_id"] = item.actionId
            params["template_name"] = item.name
            params["template_type"] = "3D动作"
            params["template_save_source"] = pageSourceName(pageType)
        }
        for (entry in pageParams.entries) {
            params[entry.key] = entry.value
        }
        Statistics.trackEvent("clo_save", params)
    }

    fun logClothShare(pageParams: Map<String, String>, clip: Clip, role: ApiRoleProfile,
                      shareChannel: String) {
        val params = buildClipParams(clip, role)
        params["source"] = shareChannel
        for (entry in pageParams.entries) {
            params[entry.key] = entry.value
        }
        Statistics.trackEvent("clo_share", params)
    }

    /**
     * Sends only template fields, with no clip or role data; a null id or name is sent as an empty
     * string.
     */
    fun logTemplateUse(effect: Effect2DInfo, pageType: PageType) {
        val params = HashMap<String, String>()
        params["id"] = effect.id ?: ""
        params["name"] = effect.name ?: ""
        params["type"] = effectTypeName(effect)
        params["source"] = pageSourceName(pageType)
        Statistics.trackEvent("clo_template_use", params)
    }

    /**
     * Every nullable argument is sent as an empty string when null, and index is sent as its
     * decimal text. A null cloType gets "照片" from cloTypeName.
     */
    fun logEvent(eventType: String, id: String?, name: String?,
                 index: Int, tagName: String?, templateId: String?,
                 templateName: String?, source: String?, cloType: Int?) {
        val params = mapOf(
            "id" to (id ?: ""),
            "name" to (name ?: ""),
            "index" to index.toString(),
            "tag_name" to (tagName ?: ""),
            "template_id" to (templateId ?: ""),
            "template_name" to (templateName ?: ""),
            "source" to (source ?: ""),
            "clo_type" to cloTypeName(cloType)
        )
        Statistics.trackEvent(eventType, params)
    }

    /**
     * Returns a fresh mutable map on each call, so callers can add or overwrite keys; a missing
     * clip id, target name or category becomes an empty string.
     */
    fun buildClipParams(clip: Clip, role: ApiRoleProfile): MutableMap<String, String> {
        val id = clip.clipId ?: ""
        val name = clip.target?.name ?: ""
        val categoryName = clip.cateName ?: ""
        val typeName = cloTypeName(clip.clothTryType)
        // default_model is "1" for the default role and "0" for any other role.
        val roleName = if (role.isDefaultRole) "1" else "0"
        return mutableMapOf(
            "id" to id,
            "name" to name,
            "source_name" to categoryName,
            "clo_type" to typeName,
            "default_model" to roleName
        )
    }

    fun cloTypeName(type: Int?): String {
        val modelType = ClothTryType.TRY_WITH_ROLE.code
        // Only an exact match with the TRY_WITH_ROLE code gives "虚拟人物"; null and every other code
        // give "照片".
        return if (type != null && type == modelType) "虚拟人物" else "照片"
    }

    fun effectTypeName(item: Effect2DInfo): String {
        val type = item.type
        // The when lists all three Effect2DType cases with no else branch; NONE maps to an empty
        // string.
        return when (type) {
            Effect2DType.ACTION -> "2D特效"
            Effect2DType.TEMPLATE -> "2D模板"
            Effect2DType.NONE -> ""
        }
    }

    fun pageSourceName(pageType: PageType): String {
        // Only RESULT maps to "保存页"; every other page type falls to "编辑页".
        return when (pageType) {
            PageType.RESULT -> "保存页"
            else -> "编辑页"
        }
    }
}
