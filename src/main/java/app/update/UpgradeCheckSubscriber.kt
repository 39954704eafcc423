/*
 * Receives the paged version list, copies it into a mutable list, sorts it newest first with
 * VersionDateComparator, and passes only the top entry to AppInitializer.showVersionDialog.
 */
package app.update

import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.util.Toaster

/**
 * 升级检测订阅者
 */
internal class UpgradeCheckSubscriber(
    private val showToast: Boolean
) : BaseSubscriber<ApiResult<PageListBean<VersionInfo>>>(null) {

    override fun onFailed(errCode: Int, errMsg: String?, dialogConfig: DialogConfig?) {
        if (showToast) {
            Toaster.show(errMsg, Toaster.LENGTH_SHORT)
        }
    }

    override fun onSuccess(res: ApiResult<PageListBean<VersionInfo>>?) {
        val info = res?.data
        val versionInfos = info?.lists?.toMutableList()
        versionInfos?.sortWith(VersionDateComparator())
        // A null or empty list ends here silently, with no toast even on a manual check.
        versionInfos?.getOrNull(0)?.let {
            AppInitializer.showVersionDialog(it, showToast)
        }
    }
}
