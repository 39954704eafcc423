/*
 * Applies a tapped color in SelectThemeColorFragment's list. A SelectColorModel click passes its
 * color to ThemeColorManage.update and then dismisses the fragment, and other models are ignored.
 */
package app.clip.home.ui

import android.view.View
import com.tellavo.framework.theme.ThemeColorManage
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.home.adapter.SelectColorModel
import com.zenmerex.moxie.home.view.SelectThemeColorFragment

class ThemeColorClickHook(
    val fragment: SelectThemeColorFragment,
    clazz: Class<CementViewHolder>
) : OnClickEventHook<CementViewHolder>(clazz) {

    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

    override fun onClick(
        view: View,
        holder: CementViewHolder,
        position: Int,
        model: CementModel<*>
    ) {
        if (model is SelectColorModel) {
            ThemeColorManage.update(model.color)
            // Dismissing with state loss allowed avoids the exception a normal dismiss throws
            // after the state has been saved.
            fragment.dismissAllowingStateLoss()
        }
    }
}
