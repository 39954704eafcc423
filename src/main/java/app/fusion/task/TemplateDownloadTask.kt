/*
 * Resolves each template's resource in list order through TemplateResolver, suspending on each one
 * before the next starts.
 */
package app.fusion.task

import app.editor.template.TemplateResolver
import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import kotlinx.coroutines.CancellationException

class TemplateDownloadTask(private val templateList: List<ApiTemplate>) {

    /**
     * 逐个下载模板资源；取消时只记日志，其他异常弹出提示
     */
    suspend fun download() {
        try {
            // The loop sits inside the try, so the first failure stops it and the remaining
            // templates are not resolved.
            templateList.forEach {
                TemplateResolver.resolveSuspend(it.templateId, it.resourceUrl)
            }
        } catch (e: Exception) {
            // The cancellation is caught rather than rethrown, so download returns normally after
            // a cancel.
            if (e is CancellationException) {
                MDLog.i("MOXIE", "取消模板下载", null)
            } else {
                Toaster.show(e.message, Toaster.LENGTH_SHORT)
            }


        }
    }
}
