/*
 * Builds a panel list entry for an ApiRoleAction by passing the constructor's arguments to
 * PanelItemModel, with the icon URL given as subtitle and no icon resource. Its view holder runs
 * the base binding first, then hides the title while the item is selected or its title is null or
 * empty, so the base binding's visibility is always overridden.
 */
package app.fusion.ui

import androidx.core.view.isInvisible
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.zenmerex.moxie.fusion.bean.ApiRoleAction
import app.editor.panel.PanelItemViewHolder

internal class ApiRoleActionItem(
    actionId: Long,
    roleAction: ApiRoleAction,
    uiParams: UiParams,
    isDefaultSelected: Boolean,
    name: String,
    iconUrl: String?,
    tagText: String?,
) : PanelItemModel<ApiRoleAction>(
    id = actionId,
    value = roleAction,
    title = name,
    subtitle = iconUrl,
    iconRes = null,
    uiParams = uiParams,
    selected = isDefaultSelected,
    extraTag = tagText,
) {
    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<PanelItemViewHolder<ApiRoleAction>> {
        return CementAdapter.IViewHolderCreator { view ->
            object : PanelItemViewHolder<ApiRoleAction>(view) {
                override fun bindItem(model: PanelItemModel<ApiRoleAction>) {
                    super.bindItem(model)
                    getTitleView()?.let { view ->
                        view.isInvisible = model.selected || model.title.isNullOrEmpty()
                        // Reports the visibility just set on the title view to VdsAgent, so the
                        // tracking call sees the final state.
                        VdsAgent.onSetViewVisibility(view, view.visibility)
                    }
                }
            }
        }
    }
}
