package app.clip.home.ui

import com.zenmerex.moxie.home.adapter.ClipNewSoonFooterItemModel

/**
 * Zero-argument factory object that builds a new ClipNewSoonFooterItemModel on each invoke.
 */
object NewSoonFooterItemFactory : () -> ClipNewSoonFooterItemModel {

    override fun invoke(): ClipNewSoonFooterItemModel {
        return ClipNewSoonFooterItemModel()
    }
}
