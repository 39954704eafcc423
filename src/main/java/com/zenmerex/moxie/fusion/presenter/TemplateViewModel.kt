/*
 * Supplies the template list for a single-list panel, tracks the selected template item and
 * resolves templates through TemplateResolver. loadItems serves the list restored from saved state
 * when it is non-empty. Otherwise it requests the list and publishes it to templatesLiveData.
 * Between startObserving and stopObserving, each list posted there launches a TemplateDownloadTask
 * on the IO dispatcher. onCleared stops observing so the forever-observer is detached with the
 * model.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.error.ErrorReporterHolder
import app.fusion.api.TemplateApi
import app.editor.template.TemplateItem
import app.editor.template.TemplateResolver
import app.fusion.task.TemplateDownloadTask
import app.fusion.task.TemplatePageListRequest
import app.fusion.task.TemplateServiceProvider
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.postOrSet
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class TemplateViewModel(state: SavedStateHandle) : SingleListViewModel<ApiTemplate>(state) {

    companion object {
        private const val STATE_DRESS_TEMPLATE_LIST = "state_dress_template_list"
    }

    val fusionService: TemplateApi by lazy { TemplateServiceProvider() }

    init {
        // The panel begins with ApiTemplate.TEMPLATE_NONE as its current item before any list is
        // loaded.
        setCurrentItem(ApiTemplate.TEMPLATE_NONE)
    }

    private val selectedTemplate = MutableLiveData<TemplateItem>()

    /**
     * Read once at construction; when the key is absent or the list is empty, loadItems falls back
     * to a request.
     */
    private val templateList = (state.get<ArrayList<ApiTemplate>>(STATE_DRESS_TEMPLATE_LIST)
            ?: ArrayList<ApiTemplate>())

    val selectedObservable: LiveData<TemplateItem>
        get() = selectedTemplate

    var templatesLiveData = MutableLiveData<List<ApiTemplate>>()

    /**
     * Kept as a field so removeObserver can detach the same instance that observeForever attached.
     */
    private val templatesObserver = Observer<List<ApiTemplate>> {
        onTemplateListChanged(it)
    }

    private var job: Job? = null

    fun startObserving() {
        // Detaching first means repeated calls never register the observer twice, and the previous
        // download job is cancelled.
        stopObserving()
        templatesLiveData.observeForever(templatesObserver)
    }

    fun stopObserving() {
        templatesLiveData.removeObserver(templatesObserver)
        job?.cancel()
        job = null
    }

    private fun onTemplateListChanged(list: List<ApiTemplate>) {
        // The download runs in viewModelScope on the IO dispatcher, so clearing the model cancels
        // it at the latest.
        job = viewModelScope.launch(Dispatchers.IO) {
            TemplateDownloadTask(list).download()
        }
    }

    override fun onCleared() {
        super.onCleared()
        stopObserving()
    }

    fun setSelectedTemplate(item: TemplateItem?) {
        (selectedTemplate as MutableLiveData<TemplateItem?>).postOrSet(item)
    }

    /**
     * Resolves synchronously by id with no resource path. Any throwable is logged, reported and,
     * if it has a message, shown as a toast, and null is returned.
     */
    fun fetchTemplateBlocking(data: ApiTemplate): TemplateItem? {
        var templateItem: TemplateItem? = null
        val id = data.templateId
        try {
            templateItem = TemplateResolver.resolve(id, null)
        } catch (e: Throwable) {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", e)
            ErrorReporterHolder.reporter?.reportException(e)
            e.message?.let {
                Toaster.show(it, Toaster.LENGTH_SHORT)
            }
        }

        return templateItem
    }

    /**
     * Returns null at once when resourceUrl is null or empty. Otherwise it resolves the id with
     * that path, and errors are handled as in fetchTemplateBlocking and also yield null.
     */
    suspend fun fetchTemplate(data: ApiTemplate): TemplateItem? {
        var templateItem: TemplateItem? = null
        val id = data.templateId
        val templatePath = data.resourceUrl.takeIf {
            !it.isNullOrEmpty()
        } ?: return null
        try {
            templateItem = TemplateResolver.resolveSuspend(id, templatePath)
        } catch (e: Throwable) {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", e)
            ErrorReporterHolder.reporter?.reportException(e)
            e.message?.let {
                Toaster.show(it, Toaster.LENGTH_SHORT)
            }
        }

        return templateItem
    }

    override suspend fun loadItems(): List<ApiTemplate>? {
        return if (templateList.isNotEmpty()) {
            templateList
        } else {
            // The request is awaited inside viewModelScope. Its lists are posted to
            // templatesLiveData (an empty list when null), which starts downloads while observing,
            // and are returned as they are, possibly null.
            viewModelScope.async {
                TemplatePageListRequest(this@TemplateViewModel).invoke()
            }.await().apply {
                templatesLiveData.postOrSet(this.lists.orEmpty())
            }.lists
        }
    }
}
