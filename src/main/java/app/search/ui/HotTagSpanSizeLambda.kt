/*
 * Gives each hot tag grid position its span size. A SpecialTagItemModel gets SpanSize(2, 2) and
 * any other model SpanSize(1, 1).
 */
package app.search.ui

import app.search.tag.SpecialTagItemModel
import com.tellavo.framework.widget.SpanSize
import com.zenmerex.moxie.search.view.ImageSearchHotTagFragment

class HotTagSpanSizeLambda(val fragment: ImageSearchHotTagFragment) : (Int) -> SpanSize {
    override fun invoke(position: Int): SpanSize {
        return if (fragment.adapter.getModel(position) is SpecialTagItemModel) {
            SpanSize(2, 2)
        } else {
            SpanSize(1, 1)
        }
    }
}
