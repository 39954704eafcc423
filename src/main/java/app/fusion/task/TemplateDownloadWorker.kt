/*
 * Resolves the resource of every template in the list, one after another in order, through
 * TemplateResolver's suspend call.
 */
package app.fusion.task

import app.editor.template.TemplateResolver
import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import kotlinx.coroutines.CancellationException

class TemplateDownloadWorker(private val templateList: List<ApiTemplate>) {

    /**
     * 逐个下载模板资源；取消时只记日志，其他异常弹出提示
     */
    suspend fun download() {
        try {
            // A failure on any template ends the loop, so templates after it in the list are
            // skipped.
            templateList.forEach {
                TemplateResolver.resolveSuspend(it.templateId, it.resourceUrl)
            }
        } catch (e: Exception) {
            // Catching CancellationException here and not rethrowing lets download finish normally
            // when the coroutine is cancelled.
            if (e is CancellationException) {
                MDLog.i("MOXIE", "取消模板下载", null)
            } else {
                Toaster.show(e.message, Toaster.LENGTH_SHORT)
            }


        }
    }
}
