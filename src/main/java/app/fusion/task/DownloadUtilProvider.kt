/*
 * Supplies whatever DownloadUtil.get() returns, calling it again on each invocation.
 */
package app.fusion.task

import com.tellavo.framework.util.DownloadUtil

object DownloadUtilProvider : () -> DownloadUtil {
    override fun invoke(): DownloadUtil = DownloadUtil.get()

}
