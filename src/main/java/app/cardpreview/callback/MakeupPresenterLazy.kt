/*
 * Function object that builds a new RemoveClipPresenter, bound to the makeup fragment and its
 * lifecycle, on each call.
 */
package app.cardpreview.callback

import androidx.lifecycle.Lifecycle
import com.zenmerex.moxie.clip.presenter.RemoveClipPresenter
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewFragment

class MakeupPresenterLazy(private val fragment: MakeupPreviewFragment) : () -> RemoveClipPresenter {

    override fun invoke() = RemoveClipPresenter(
        fragment,
        fragment.lifecycle
    )
}
