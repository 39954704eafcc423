/*
 * A share entry of type save that shows disabledHint in place of its label while it is disabled.
 */
package app.editor.panel

import androidx.annotation.DrawableRes
import com.zenmerex.moxie.fusion.model.EditorShareItemHolder

class SaveShareItem(@DrawableRes iconRes: Int?,
                    label: String?,
                    enabled: Boolean,
                    val disabledHint: String?) : EditorShareItem("save", iconRes, label, enabled) {

    override fun updateEnabled(holder: EditorShareItemHolder) {
        holder.shareContainer.isEnabled = enabled
        holder.icon.isEnabled = enabled
        holder.nameText.isEnabled = enabled
        // This runs after bindData sets the label, so the hint replaces it when disabled, and the
        // enabled case puts the label back.
        holder.nameText.text = if (enabled) label else disabledHint
    }
}
