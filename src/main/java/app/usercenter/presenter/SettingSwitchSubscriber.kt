/*
 * Passes the switch state from a successful load unchanged to the presenter's SettingView through
 * onSettingSwitchLoaded; failures go to BaseSubscriber's default handling.
 */
package app.usercenter.presenter

import app.api.ApiResult
import app.usercenter.view.SettingView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.usercenter.bean.SettingSwitchInfo
import com.zenmerex.moxie.usercenter.presenter.SettingPresenter

class SettingSwitchSubscriber(val presenter: SettingPresenter, view: SettingView) : BaseSubscriber<ApiResult<SettingSwitchInfo>>(view, false) {
    override fun onSuccess(entity: ApiResult<SettingSwitchInfo>) {
        presenter.view.onSettingSwitchLoaded(entity.data)
    }
}
