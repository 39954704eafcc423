/*
 * Passes the switch state returned by an update request to onSettingSwitchUpdated, a separate
 * callback from the first load, so the view can handle the two apart.
 */
package app.usercenter.presenter

import app.api.ApiResult
import app.usercenter.view.SettingView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.usercenter.bean.SettingSwitchInfo
import com.zenmerex.moxie.usercenter.presenter.SettingPresenter

class SettingSwitchUpdateSubscriber(val presenter: SettingPresenter, view: SettingView) : BaseSubscriber<ApiResult<SettingSwitchInfo>>(view, true) {
    override fun onSuccess(entity: ApiResult<SettingSwitchInfo>) {
        presenter.view.onSettingSwitchUpdated(entity.data)
    }
}
