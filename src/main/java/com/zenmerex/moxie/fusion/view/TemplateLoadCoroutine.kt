/*
 * A coroutine body that fetches a template by its id and resource URL, logs and reports any
 * failure, and then emits true on the fragment's loading subject. The emit runs whether or not the
 * fetch worked.
 */
package com.zenmerex.moxie.fusion.view

import app.base.main.fusion.makeup.EditStateHolder
import app.base.main.fusion.makeup.MakeupTargetState
import app.base.main.fusion.template.TemplateRepository
import app.base.main.report.StatisticHost
import app.base.main.report.StatisticReporter
import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.fusion.bean.TemplateInfo
import kotlinx.coroutines.CoroutineScope

/** Fetches the template resource, reports a failure, then signals the loading subject. */
class TemplateLoadCoroutine(
    val templateId: String,
    val templateInfo: TemplateInfo,
    val fragment: PhotoEditFragmentV2,
    val builder: EditStateHolder.Builder,
    val makeupParam: MakeupTargetState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // runCatching turns any exception from the fetch into a failed Result, so the steps below
        // still run.
        val result = runCatching {
            TemplateRepository.fetchTemplate(templateId, templateInfo.resUrl)
        }
        val th = result.exceptionOrNull()
        // On failure, the stack trace goes to MDLog; if a statistic host is set, it is cast to
        // StatisticReporter, which throws if it is another type.
        if (th != null) {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", th)
            val statisticSink = StatisticHost.instance
            if (statisticSink != null) {
                (statisticSink as StatisticReporter).reportException(th)
            }
        }
        // True is emitted in every outcome, so subscribers cannot tell success from failure by
        // this value.
        fragment.loadingSubject.onNext(true)
    }
}
