package app.clip.home.ui

import com.zenmerex.moxie.home.adapter.ClipNewSoonHeaderItemModel

/**
 * Zero-argument factory object that builds a new ClipNewSoonHeaderItemModel on each invoke.
 */
object NewSoonHeaderItemFactory : () -> ClipNewSoonHeaderItemModel {

    override fun invoke(): ClipNewSoonHeaderItemModel {
        return ClipNewSoonHeaderItemModel()
    }
}
