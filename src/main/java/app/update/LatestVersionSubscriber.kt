/*
 * Handles the single-record upgrade response. A record with a positive build is saved under
 * updata_latest_version and passed to AppInitializer.showUpdateDialog, while a failure shows a
 * toast only on manual checks.
 */
package app.update

import app.api.ApiResult
import app.api.DialogConfig
import app.device.AppStorage
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.Toaster
import com.zenmerex.pep.R

/**
 * 最新Beta版检测回调
 */
class LatestVersionSubscriber(
    private val showToast: Boolean
) : BaseSubscriber<ApiResult<UpdateInfo>>(null) {

    override fun onFailed(errCode: Int, errMsg: String?, dialogConfig: DialogConfig?) {
        if (showToast) {
            Toaster.show(errMsg, Toaster.LENGTH_SHORT)
        }
    }

    override fun onSuccess(res: ApiResult<UpdateInfo>?) {
        val info = res?.data
        if (info != null && info.build > 0) {
            KV.saveAppValue("updata_latest_version", info.build)
            AppInitializer.showUpdateDialog(info, showToast)
        } else {
            // An empty result or a non-positive build always shows the up-to-date toast, even when
            // showToast is false.
            Toaster.show(
                AppStorage.application.getString(
                    R.string.upgrade_latest
                ), 0
            )
        }
    }
}
