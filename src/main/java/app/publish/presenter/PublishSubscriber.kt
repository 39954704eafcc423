/*
 * Turns the result of a publish request into calls on the publisher's view: a Card goes to
 * showCard, and anything else goes to showError.
 */
package app.publish.presenter

import app.api.ApiResult
import app.api.DialogConfig
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.publish.presenter.BeautyTargetPublisher

class PublishSubscriber(
    private val publisher: BeautyTargetPublisher
) : BaseSubscriber<Any>() {

    override fun onFailed(code: Int, message: String?, dialog: DialogConfig?) {
        // Base failure handling runs before the error is shown.
        super.onFailed(code, message, dialog)
        publisher.view.showError()
    }

    override fun onSuccess(data: Any?) {
        val card = (data as ApiResult<Card>?)?.data
        if (card != null) {
            publisher.view.showCard(card)
        } else {
            publisher.view.showError()
        }
    }
}
