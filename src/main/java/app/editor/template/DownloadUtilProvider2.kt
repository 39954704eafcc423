/*
 * Function object that returns the DownloadUtil instance from DownloadUtil.get() each time it is
 * invoked.
 */
package app.editor.template

import com.tellavo.framework.util.DownloadUtil

object DownloadUtilProvider2 : () -> DownloadUtil {
    override fun invoke(): DownloadUtil = DownloadUtil.get()
}
