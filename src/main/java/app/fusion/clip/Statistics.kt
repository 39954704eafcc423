/*
 * Central event tracking: each public method builds a parameter map from its arguments or from a
 * bean, sends it under a fixed event id to the StatisticSdk given to init, then, when a listener
 * is set, to that listener cast to EventTrackerAdapter. Every call except setListener needs init
 * to have run first, because statisticSdk is lateinit. ClipInfo and MainCategory beans become maps
 * through BeanMapConverter with one shared Gson. Most events go through the private track, which
 * also passes an immediately flag; trackEvent reaches the listener through onEvent instead.
 */
package app.fusion.clip

import android.app.Application

import app.core.EventTrackerAdapter

import app.framework.data.convert.BeanMapConverter

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * All statistics events are here.
 */
object Statistics {
    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var statisticSdk: StatisticSdk
    /**
     * Each send casts this with as, so a listener that is not an EventTrackerAdapter makes the
     * send throw ClassCastException.
     */
    private var listener: StatisticListener? = null
    /**
     * Built on the first bean conversion and reused by all later ones.
     */
    private val gson by lazy { Gson() }

    fun setListener(listener: StatisticListener?) {
        Statistics.listener = listener
    }

    /**
     * Like setEnv and setUsrId, this goes straight to the SDK, so calling it before init throws.
     */
    fun setDeviceId(deviceId: String?) {
        statisticSdk.setDeviceId(deviceId)
    }

    fun setEnv(env: String?) {
        statisticSdk.setEnv(env)
    }

    fun setUsrId(usrId: String?) {
        statisticSdk.setUsrId(usrId)
    }

    /**
     * The SDK is initialized before it is stored; if its init throws, statisticSdk keeps whatever
     * it held before.
     */
    fun init(applicationContext: Application, statisticSDK: StatisticSdk) {
        statisticSDK.init(applicationContext)
        statisticSdk = statisticSDK
    }

    /**
     * The SDK gets the event first and the listener second; only the listener receives
     * immediately. map defaults to null, so an event such as main_add_makeup_click carries no
     * parameters.
     */
    private fun track(eventId: String, map: Map<String, Any?>? = null, immediately: Boolean = false) {
        statisticSdk.track(eventId, map)
        listener?.let { (it as EventTrackerAdapter).track(eventId, map, immediately) }
    }

    /**
     * Unlike track, this reaches the listener through onEvent and carries no immediately flag.
     */
    // One "mkup_use" event per applied makeup clip, with its hair items when it brings them.
    fun trackMkupUse(clip: com.zenmerex.moxie.fusion.bean.MakeupClip) {
        // Keys are added only for non-null values, so a clip with no id, no title or name and no
        // hair items sends an empty map, not null.
        val map = HashMap<String, Any?>()
        clip.clipTarget.clipId?.let { map["mkup_id"] = it }
        (clip.clipTarget.title ?: clip.clipTarget.name)?.let { map["mkup_name"] = it }
        clip.hairStyle?.let { map["hair_id"] = it.id }
        clip.hairColor?.let { map["hair_color_id"] = it.id }
        trackEvent("mkup_use", map)
    }

    /**
     * map defaults to null and reaches both receivers unchanged.
     */
    fun trackEvent(eventId: String, map: Map<String, Any?>? = null) {
        statisticSdk.track(eventId, map)
        listener?.let { (it as EventTrackerAdapter).onEvent(eventId, map) }
    }

    fun trackMainCateClick(categoryInfo: MainCategory) {
        // BeanMapConverter may return null; here that null is passed on as the event map.
        track("main_cate_click", BeanMapConverter.toMap(categoryInfo, gson))
    }

    fun trackSearchCateClick(cateId: String, cateName: String) {
        track("search_cate_click", mapOf("cate_id" to cateId, "cate_name" to cateName))
    }

    fun trackClipLabelClick(type: String, labelId: String, labelName: String, source: String) {
        track("clip_label_click", mapOf("clip_type" to type, "label_id" to labelId, "label_name" to labelName, "source" to source))
    }

    fun trackMainSelectMakeupEntrance(from: EntryPoint, source: MaterialOrigin) {
        // Sends the enums' desc strings, so HOME and NETWORK become from=main and source=network.
        track("main_select_makeup_entrance_click", mapOf("source" to source.desc, "from" to from.desc))
    }

    //选中
    fun trackClipMakeClick(clipInfo: ClipInfo, source: String?) {
        // toMap can return null, so an empty map is put in its place to let source still be added;
        // with a null conversion and a null source, the event goes out with an empty map.
        var map = BeanMapConverter.toMap(clipInfo, gson)
        if (map == null) map = hashMapOf()
        if (source != null) map["source"] = source
        track("clip_make_click", map)
    }

    fun trackEditorAddMakeup(source: MakeupMaterialSource) {
        track("editor_add_makeup", mapOf("source" to source.desc))
    }

    /**
     * desc is the value written to the event, not the enum name.
     */
    enum class EntryPoint(val desc: String) {
        HOME("main"), EDITOR("editor");
    }

    enum class MaterialOrigin(val desc: String) {
        LOCAL("local"), NETWORK("network");
    }

    enum class MakeupMaterialSource(val desc: String) {
        NETWORK("network"), RECENTLY_USED("recentlyUsed"), GALLERY("gallery");

        companion object {
            /**
             * Exact, case-sensitive match on desc: "recentlyUsed" gives RECENTLY_USED, while
             * "recently_used" gives null.
             */
            fun fromString(desc: String): MakeupMaterialSource? = values().find { it.desc == desc }
        }
    }

    /**
     * Calls the SDK and the listener directly instead of through track, and passes false as the
     * listener's immediately argument.
     */
    fun trackStatisticEvent(statisticEvent: StatisticEvent) {
        statisticSdk.track(statisticEvent.eventId, statisticEvent.map)
        listener?.let { (it as EventTrackerAdapter).track(statisticEvent.eventId, statisticEvent.map, false) }
    }

    /**
     *  收藏统计
     * */

    fun trackClipCollectClick(clipInfo: ClipInfo) {
        // As in trackClipComment, a null conversion is sent as a null map, with no empty-map
        // fallback.
        val map = BeanMapConverter.toMap(clipInfo, gson)
        track("clip_collect_click", map)
    }

    fun trackClipComment(clipInfo: ClipInfo) {
        track("clip_comment", BeanMapConverter.toMap(clipInfo, gson))
    }

    fun trackAddFollow(source: String) {
        track("add_follow", mapOf("source" to source))
    }

    /**
     * 使用此款子
     *  *参数*:
     *      keyword          搜索关键词
     *      search_image_id
     * */
    fun trackCreateMakeup(keyword: String?, searchImageId: String?) {
        // Each key is set only for a non-null argument; with both null, the event carries an empty
        // map.
        val map = hashMapOf<String, Any?>()
        if (keyword != null) map["keyword"] = keyword
        if (searchImageId != null) map["search_image_id"] = searchImageId
        track("create_makeup", map)
    }

    /**
     *  *点击使用此款子*
     *  *参数*:
     *      CLIP_TYPE
     *      CLIP_NAME
     *      CLIP_ID
     *      keyword       搜索关键词
     *      click_type    点击位置
     */
    fun trackTryMakeupClick(pageSource: String?, clickType: String?, clipInfo: ClipInfo) {
        // pageSource is stored under the keyword key. A null conversion is replaced with an empty
        // map, so keyword and click_type can still be added.
        var clipInfoParam = BeanMapConverter.toMap(clipInfo, gson)
        if (clipInfoParam == null) clipInfoParam = hashMapOf()
        if (pageSource != null) clipInfoParam["keyword"] = pageSource
        if (clickType != null) clipInfoParam["click_type"] = clickType
        track("try_makeup_click", clipInfoParam)
    }

    /**
     * *分享款统计 *
     * */
    fun trackClipShare(clipInfo: HashMap<String, Any?>?) {
        // A null map drops the event entirely; neither the SDK nor the listener sees it.
        if (clipInfo != null)
            track("clip_share", clipInfo)
    }

    const val SOURCE_TAKE_PHOTO = "take_photo"
    const val SOURCE_PIC = "pic"

    object TryMakeupSource {
        const val SOURCE_EDIT = "edit"
    }

    /**
     * One key/value pair of an event that has no fixed parameter list.
     */
    data class ExtraParam(val key: String, val value: Any?)

    /**
     * associate keeps the last value for a repeated key, so ExtraParam("a", 1) followed by
     * ExtraParam("a", 2) sends a=2; with no params, the map is empty.
     */
    fun trackExposeError(vararg params: ExtraParam) {
        track("expose_error", params.associate { it.key to it.value })
    }

    fun trackClipClick(clipInfo: ClipInfo, source: String, clipFromPath: String, isNetworkClip: Boolean, keyword: String?) {
        // source, from and is_network_clip overwrite any same-named keys from the conversion; the
        // flag is sent as the string "1" or "0".
        var params = BeanMapConverter.toMap(clipInfo, gson)
        if (params == null) params = hashMapOf<String, Any?>()
        params["source"] = source
        params["from"] = clipFromPath
        params["is_network_clip"] = if (isNetworkClip) "1" else "0"
        if (keyword != null) {
            params["keyword"] = keyword
        }
        track("clip_click", params)
    }

    /**
     * type tells what the makeup is tried from: "clip" for a clip, "network" for a web image.
     */
    fun trackTryMakeup(clipInfo: ClipInfo, type: String) {
        // type overwrites any type key produced by the conversion.
        var params = BeanMapConverter.toMap(clipInfo, gson)
        if (params == null) params = hashMapOf<String, Any?>()
        params["type"] = type
        track("try_makeup", params)
    }

    fun trackAddMakeupClick() {
        track("main_add_makeup_click")
    }

    fun trackChoosePhotoClick(type: String) {
        track("main_choose_photo_click", mapOf("type" to type))
    }

    fun trackClipExpose(clipInfo: ClipInfo, source: String, clipFromPath: String, isNetworkClip: Boolean, keyword: String?, labelName: String?) {
        // Sends two events: first clip_expose, with a fixed map in which a null clipId becomes ""
        // under both id and clip_id, then item_expose.
        track("clip_expose", mapOf(
                "id" to (clipInfo.clipId ?: ""),
                "clip_id" to (clipInfo.clipId ?: ""),
                "source" to source,
                "from" to clipFromPath
        ))
        // item_expose uses its own converted map, with the path under from2 instead of from.
        var params = BeanMapConverter.toMap(clipInfo, gson)
        if (params == null) params = hashMapOf<String, Any?>()
        if (keyword != null) {
            params["keyword"] = keyword
        }
        params["from2"] = clipFromPath
        params["is_network_clip"] = if (isNetworkClip) "1" else "0"
        if (labelName != null) {
            params["label_name"] = labelName
        }
        track("item_expose", params)
    }

    fun trackClipView(source: String, clipInfo: ClipInfo, clipFromPath: String, isNetworkClip: Boolean, keyword: String?, labelName: String?) {
        // clip_view and item_view each convert clipInfo separately, so source and from stay out of
        // item_view, and keyword, from2 and label_name stay out of clip_view.
        var params = BeanMapConverter.toMap(clipInfo, gson)
        if (params == null) params = hashMapOf<String, Any?>()
        params["source"] = source
        params["from"] = clipFromPath
        track("clip_view", params)

        var params2 = BeanMapConverter.toMap(clipInfo, gson)
        if (params2 == null) params2 = hashMapOf<String, Any?>()

        if (keyword != null) {
            params2["keyword"] = keyword
        }
        params2["from2"] = clipFromPath
        params2["is_network_clip"] = if (isNetworkClip) "1" else "0"

        if (labelName != null) {
            params2["label_name"] = labelName
        }

        track("item_view", params2)
    }

    /**
     * fromDesc matches desc exactly and returns null for an unknown value such as "Main".
     */
    enum class PageSource(val desc: String) {
        MAIN("main"), RECOMMEND("recommend"), SEARCH("search"), EDITOR("editor"), LOCAL("local"), OTHER("other");

        companion object {
            fun fromDesc(desc: String): PageSource? {
                return values().find { it.desc == desc }
            }
        }
    }

    /**
     * Gson writes these fields under the names cate_id and cate_name, not the property names.
     */
    data class MainCategory(@SerializedName("cate_id") val categoryId: String?,
                            @SerializedName("cate_name") val categoryName: String?
    )

    /**
     * Gson writes these fields as clip_id, clip_name and clip_type.
     */
    data class ClipInfo(@SerializedName("clip_id") val clipId: String?,
                        @SerializedName("clip_name") val clipName: String?,
                        @SerializedName("clip_type") val clipType: String?) {
        companion object {
            // the clip types of ClipTarget: 1 a clip of the app's server, 3 a web search image
            const val CLIP_TYPE_NET = "1"
            const val CLIP_TYPE_NETWORK = "3"
        }
    }

}
