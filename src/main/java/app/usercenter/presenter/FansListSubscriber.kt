/*
 * Applies one page of fans to FansListPresenter and its view, turning each profile into a
 * UserCommonItemModel.
 */
package app.usercenter.presenter

import app.api.ApiResult
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.usercenter.adapter.UserCommonItemModel
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo
import com.zenmerex.moxie.usercenter.presenter.FansListPresenter

class FansListSubscriber(val refresh: Boolean, val presenter: FansListPresenter, view: BaseListContract.View) : BaseSubscriber<ApiResult<PageListBean<UserProfileInfo>>>(view) {
    override fun onError(t: Throwable?) {
        super.onError(t)
        // The refresh flag tells the view whether the first load or a later page failed.
        presenter.view.onGetFailed(refresh, t)
    }

    override fun onSuccess(entity: ApiResult<PageListBean<UserProfileInfo>>) {
        if (refresh) {
            // The total is taken only on a refresh; later pages keep the first page's count.
            presenter.total = entity.data.totalCount
        }
        // The offset grows by this page's count, for example from 20 to 40 after a 20-item page;
        // nothing here resets it on a refresh.
        presenter.offset += entity.data.count

        presenter.view.onGetList(entity.data.lists!!.map { UserCommonItemModel(it) }, refresh, entity.data.hasMore())
    }
}
