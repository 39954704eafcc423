/*
 * Binds a share-panel entry to an EditorShareItemHolder: an optional icon, a label and an enabled
 * flag. Its list id comes from the type string through TaggedCementModel. updateEnabled is open so
 * subclasses can change how the enabled state is drawn.
 */
package app.editor.panel

import androidx.annotation.DrawableRes
import com.talvetra.framework.cement.CementAdapter
import com.zenmerex.pep.R
import com.zenmerex.moxie.fusion.model.EditorShareItemHolder

open class EditorShareItem(type: String,
                      @DrawableRes val iconRes: Int?,
                      val label: String?,
                      var enabled: Boolean)
    : TaggedCementModel<EditorShareItemHolder>(type) {

    override fun bindData(holder: EditorShareItemHolder) {
        // A null iconRes clears any drawable left over from a recycled holder.
        if (iconRes == null) {
            holder.icon.setImageDrawable(null)
        } else {
            holder.icon.setImageResource(iconRes)
        }
        holder.nameText.text = label
        updateEnabled(holder)
    }

    override fun bindData(holder: EditorShareItemHolder, list: MutableList<Any>?) {
        bindData(holder)
        // The full bind above has already called updateEnabled, so the payload_enable pass runs it
        // a second time.
        if (list?.contains("payload_enable") == true) {
            updateEnabled(holder)
        }
    }

    open fun updateEnabled(holder: EditorShareItemHolder) {
        holder.shareContainer.isEnabled = enabled
        holder.icon.isEnabled = enabled
        holder.nameText.isEnabled = enabled
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<EditorShareItemHolder> {
        return CementAdapter.IViewHolderCreator { EditorShareItemHolder(it) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_editor_share_item
    }
}
