/*
 * Shows the follow list as one load: every result counts as a refresh, and total is the size of
 * the returned list, not a count from the server.
 */
package app.usercenter.presenter

import app.api.ApiResult
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.usercenter.adapter.UserCommonItemModel
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo
import com.zenmerex.moxie.usercenter.presenter.FollowListPresenter

class FollowListSubscriber(val presenter: FollowListPresenter, view: BaseListContract.View) : BaseSubscriber<ApiResult<PageListBean<UserProfileInfo>>>(view) {
    override fun onError(t: Throwable?) {
        super.onError(t)
        // Failures are always reported as refresh failures, matching the true passed on success.
        presenter.view.onGetFailed(true, t)
    }

    override fun onSuccess(entity: ApiResult<PageListBean<UserProfileInfo>>) {
        presenter.total = entity.data.lists!!.size
        presenter.view.onGetList(entity.data.lists!!.map { UserCommonItemModel(it) }, true, entity.data.hasMore())
    }
}
