/*
 * Passes the data of a successful settings-list response unchanged to the presenter's SettingView;
 * failures go to BaseSubscriber's default handling.
 */
package app.usercenter.presenter

import app.api.ApiResult
import app.usercenter.view.SettingView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.usercenter.bean.SettingListInfo
import com.zenmerex.moxie.usercenter.presenter.SettingPresenter

class SettingListSubscriber(val presenter: SettingPresenter, view: SettingView) : BaseSubscriber<ApiResult<SettingListInfo>>(view, false) {
    override fun onSuccess(entity: ApiResult<SettingListInfo>) {
        presenter.view.onSettingListLoaded(entity.data)
    }
}
