/*
 * Applies a template picked from the panel. It tries the local copy first, then downloads from
 * resUrl, and stops if neither gives content. A failed lookup is logged, reported when a reporter
 * exists and shown as a toast, then treated as missing. On success it records stats and publishes
 * the template to processLiveData. Grid templates also load their items on IO and pass them to the
 * grid adapter.
 */
package com.zenmerex.moxie.fusion.view

import app.main.core.fusion.stats.FusionStats
import app.main.core.fusion.template.TemplateRepository
import app.main.core.report.ErrorReporting
import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.presenter.TemplatePanelItem
import com.mm.rifle.Rifle
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun PhotoEditFragmentV2.TemplateLoadTask(panelItem: TemplatePanelItem) {
    val templateId = panelItem.templateInfo.templateId
    val resUrl = panelItem.templateInfo.resUrl
    var templateContent =
        try {
            TemplateRepository.findLocal(templateId, null)
        } catch (throwable: Throwable) {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", throwable)
            if (ErrorReporting.reporter != null) {
                Rifle.reportException(throwable)
            }
            throwable.message?.let { Toaster.show(it) }
            null
        }
    // 本地没有时，用 resUrl 下载
    if (templateContent == null) {
        // With no local copy and no URL there is nothing to fetch, so the task ends quietly.
        if (resUrl.isNullOrEmpty()) {
            return
        }
        // Switched on around the download. The catch below lets the matching off call run even
        // when the download throws.
        onNavigationToggled(true)
        templateContent =
            try {
                TemplateRepository.download(templateId, resUrl)
            } catch (throwable: Throwable) {
                MDLog.printErrStackTrace("MOXIE-STATISTIC", throwable)
                if (ErrorReporting.reporter != null) {
                    Rifle.reportException(throwable)
                }
                throwable.message?.let { Toaster.show(it) }
                null
            }
        onNavigationToggled(false)
    }
    templateContent ?: return

    val templateInfo = panelItem.templateInfo
    FusionStats.onTemplateApplied(templateInfo)
    processLiveData.selectedTemplate.value = templateInfo

    if (!templateInfo.isGrid) {
        return
    }

    val gridItems = withContext(Dispatchers.IO) {
        loadGridItems(panelItem)
    }
    // A null result leaves the grid adapter's current items unchanged.
    gridItems?.let { gridAdapter?.setItems(it) }
}
