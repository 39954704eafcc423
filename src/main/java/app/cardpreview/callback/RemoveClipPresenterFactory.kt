/*
 * Function object that builds a fresh RemoveClipPresenter, bound to the fragment and its
 * lifecycle, each time it is invoked.
 */
package app.cardpreview.callback

import com.zenmerex.moxie.clip.presenter.RemoveClipPresenter
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment

class RemoveClipPresenterFactory(private val fragment: CardPreviewFragment) : () -> RemoveClipPresenter {
    override fun invoke(): RemoveClipPresenter {
        return RemoveClipPresenter(fragment, fragment.lifecycle)
    }
}
