/*
 * Builds the 2D effect list for the fitting room from two sources: dress-video actions and API
 * templates. Their order comes from a comma-separated remote config value. loadEffectList stores
 * cacheKey and then asks the base class for items; loadItems, the override of the base class
 * loader, needs that key. Actions are cached per key in a map kept in the SavedStateHandle.
 * Templates are loaded only when templateCache is empty, and the fetched list is posted to
 * templateLiveData. While startObserving is active, each posted list starts a download job on the
 * IO dispatcher. The selected effect and the current template are held in LiveData. Template
 * resolution failures are logged, reported and toasted, and the call returns null.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.clip2.ClipApi
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.error.ErrorReporterHolder
import app.fusion.api.TemplateApi
import app.fusion.task.ApiServiceProvider2
import app.fusion.task.TemplateServiceProvider
import app.fusion.task.Effect2DListPrepender
import app.fusion.task.Effects2DDressVideoLoader
import app.fusion.task.Effects2DStateFactory
import app.fusion.task.Effects2DTemplateLoader
import app.fusion.task.TemplateDownloadWorker
import app.editor.template.TemplateItem
import app.editor.template.TemplateResolver
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.bean.DressVideoActionBriefInfo
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class Effects2DViewModel(state: SavedStateHandle) :
    SingleListViewModel<Effect2DInfo>(state) {
    /**
     * The page repository is created lazily by a factory that is given this view model.
     */
    override val pageRepository: Effect2DListPrepender by
        lazy(Effects2DStateFactory(this@Effects2DViewModel))
    private val clipServiceLazy: Lazy<ClipApi> =
        lazy(ApiServiceProvider2())
    val clipService get() = clipServiceLazy.value
    val actionServiceLazy: Lazy<TemplateApi> =
        lazy(TemplateServiceProvider)
    val actionService get() = actionServiceLazy.value

    var cacheKey: String? = null
    /**
     * When the handle has no map under KEY, a new one is created and stored under KEY, so later
     * entries go into the same map object the handle was given.
     */
    private val actionCache: HashMap<String, ArrayList<DressVideoActionBriefInfo>> =
        state.get(KEY) ?: hashMapOf<String, ArrayList<DressVideoActionBriefInfo>>().apply {
            state[KEY] = this
        }

    /**
     * This is read from the handle under KEY_LIST and otherwise starts empty; while it is empty,
     * loadItems fetches templates.
     */
    val templateCache: ArrayList<ApiTemplate> = state.get(KEY_LIST) ?: arrayListOf()
    private val effectLiveData = MutableLiveData<TemplateItem>()
    private var loadJob: Job? = null
    var templateLiveData = MutableLiveData<List<ApiTemplate>?>()
    /**
     * Each posted list, with null treated as empty, starts a download on IO. loadJob keeps only
     * the latest job, so stopObserving cancels only that one.
     */
    private val templateObserver = Observer<List<ApiTemplate>?> {
        loadJob = viewModelScope.launch(Dispatchers.IO) { TemplateDownloadWorker(it.orEmpty()).download() }
    }

    fun getEffect(): LiveData<TemplateItem> = effectLiveData

    fun getEffectData(): LiveData<TemplateItem> = effectLiveData

    /**
     * The effect of the fitting room's active params (null: none), which the effect lists highlight.
     */
    val selectedEffectLiveData = MutableLiveData<Effect2DInfo?>()

    val effectsLiveData: LiveData<Pair<ArrayList<Effect2DInfo>, Boolean>> get() = pagedItemsLiveData

    fun selectedEffect(): LiveData<Effect2DInfo?> = selectedEffectLiveData

    fun getCurrentEffectLive(): LiveData<Effect2DInfo?> = selectedEffectLiveData

    fun effectList() = effectsLiveData

    fun updateEffect(effect: Effect2DInfo?) {
        // The value is posted only when it differs by equals, so observers are not notified for a
        // reselection of the same effect.
        if (selectedEffectLiveData.value != effect) {
            selectedEffectLiveData.postOrSet(effect)
        }
    }

    fun loadEffects() = refresh()

    /**
     * The template now shown; a template already resolved is served without loading it again.
     */
    private val currentTemplate = MutableLiveData<TemplateItem?>()

    fun getCurrentTemplate(): LiveData<TemplateItem?> = currentTemplate

    fun setTemplate(template: TemplateItem?) {
        currentTemplate.postOrSet(template)
    }

    /**
     * If the current template's id equals template.templateId, that item is returned as is.
     * Otherwise the template is resolved synchronously, which may still give null.
     */
    fun getCachedTemplate(template: ApiTemplate): TemplateItem? =
        currentTemplate.value?.takeIf { it.getId() == template.templateId } ?: fetchTemplateSync(template)

    fun startObserving() {
        // Unregistering and cancelling first means repeated calls leave one registration and no
        // earlier download job running.
        stopObserving()
        templateLiveData.observeForever(templateObserver)
    }

    fun stopObserving() {
        templateLiveData.removeObserver(templateObserver)
        loadJob?.cancel()
        loadJob = null
    }

    override fun onCleared() {
        super.onCleared()
        stopObserving()
    }

    suspend fun fetchTemplate(template: ApiTemplate): TemplateItem? {
        val templateId = template.templateId
        val resourceUrl = template.resourceUrl
        // The test is true for both a null and an empty resourceUrl, so neither is resolved.
        if (resourceUrl?.isEmpty() != false) {
            return null
        }
        return try {
            TemplateResolver.resolveSuspend(templateId, resourceUrl)
        } catch (err: Throwable) {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", err)
            ErrorReporterHolder.reporter?.reportException(err)
            err.message?.let { Toaster.show(it, Toaster.LENGTH_SHORT) }
            null
        }
    }

    override suspend fun loadItems(): List<Effect2DInfo>? {
        // Without a key no list is built; loadEffectList sets it before loading.
        if (cacheKey == null) return null
        var actions: List<DressVideoActionBriefInfo>? = actionCache[cacheKey!!]
        // A null or an empty cached list both trigger a load. Only a non-null result is cached,
        // and an empty cached result is loaded again on the next call.
        if (actions?.isEmpty() != false) {
            actions = viewModelScope.async { Effects2DDressVideoLoader(this@Effects2DViewModel).load() }
                .await()?.lists
            if (actions != null) {
                actionCache[cacheKey!!] = ArrayList(actions)
            }
        }
        val finalActions: List<DressVideoActionBriefInfo>? = actions
        // Fetched templates are posted to templateLiveData, which drives downloads while observed;
        // a non-empty templateCache is used as is.
        val templates: List<ApiTemplate>? = if (templateCache.isEmpty()) {
            viewModelScope.async { Effects2DTemplateLoader(this@Effects2DViewModel).load() }
                .await()?.lists.also {
                    templateLiveData.postOrSet(it)
                }
        } else {
            templateCache
        }
            // Example: "templates,actions" gives every template effect followed by every action
            // effect. A token other than those two words, including one with spaces around it,
            // adds nothing, and a repeated token repeats its section.
            val defaultList: String =
                AppConfig.getValue(RemoteConfigKey.DEFAULT_2D_EFFECT_LIST) ?: RemoteConfigKey.DEFAULT_2D_EFFECT_LIST.defaultValue;
            return defaultList.split(",").flatMap {
            when (it) {
                "actions" ->
                    finalActions?.map {
                        // An action effect carries no template.
                        Effect2DInfo(
                            null,
                            it
                        )
                    }
                        ?: emptyList<Effect2DInfo>()
                "templates" ->
                    templates
                        ?.map {
                            // A template effect carries no action.
                            Effect2DInfo(it, null)
                        }
                        ?: emptyList<Effect2DInfo>()
                else -> emptyList<Effect2DInfo>()
            }
        }
    }

    suspend fun loadEffectList(cacheKey: String?): List<Effect2DInfo>? {
        // The key is stored before loading because loadItems reads it. A null key returns null
        // without loading.
        this.cacheKey = cacheKey
        return if (cacheKey == null) {
            null
        } else {
            this.getCurItems(true)
        }
    }

    fun postEffect(tpl: TemplateItem) {
        effectLiveData.postOrSet(tpl)
    }

    fun fetchTemplateSync(template: ApiTemplate): TemplateItem? {
        return try {
            // This blocks the caller and resolves by id only, passing null for the resource URL;
            // errors are handled as in fetchTemplate.
            TemplateResolver.resolve(template.templateId, null)
        } catch (err: Throwable) {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", err)
            ErrorReporterHolder.reporter?.reportException(err)
            err.message?.let { Toaster.show(it, Toaster.LENGTH_SHORT) }
            null
        }
    }

    companion object {
        const val KEY = "dress_action_cache_list_v2"
        const val KEY_LIST = "dress_template_list"
    }

}
