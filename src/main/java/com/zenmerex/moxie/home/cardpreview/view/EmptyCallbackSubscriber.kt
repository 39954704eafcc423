package com.zenmerex.moxie.home.cardpreview.view

import app.api.ApiResult
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.mvp.IView
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail

/**
 * For a request made only for its effect on the server (the preview fetches the clip again when
 * it comes back): the returned detail is not used; failures get the base handling on the view.
 */
class EmptyCallbackSubscriber(view: IView) : BaseSubscriber<ApiResult<CardDetail>>(view) {
    override fun onSuccess(result: ApiResult<CardDetail>?) {
    }
}
