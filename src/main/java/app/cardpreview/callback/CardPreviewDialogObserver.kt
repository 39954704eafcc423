/*
 * Feeds a Boolean stream into the dialog's bindCardDetail and adds its subscription to the
 * dialog's disposables. An error is passed on as false.
 */
package app.cardpreview.callback

import com.zenmerex.moxie.home.cardpreview.view.CardPreviewMiniDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CardPreviewDialogObserver(val dialog: CardPreviewMiniDialog) : Observer<Boolean> {

    override fun onSubscribe(d: Disposable) {
        dialog.disposables.add(d)
    }

    override fun onComplete() {
    }

    override fun onNext(t: Boolean) {
        dialog.bindCardDetail(t)
    }

    override fun onError(e: Throwable) {
        dialog.bindCardDetail(false)
    }

}
