/*
 * Builds a new MutableLiveData on every invoke, holding the editor's five default module entries.
 * The entries are makeup, hair, beauty face, jigsaw and other tools, each with a selector drawable
 * and a title. Each entry is wrapped in a ModuleItemModel before it is emitted.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import app.device.AppStorage
import app.editor.panel.ModuleItem
import app.editor.panel.ModuleItemModel
import com.zenmerex.pep.R

internal object DefaultModulesSupplier : () -> MutableLiveData<List<ModuleItemModel>> {
    override fun invoke(): MutableLiveData<List<ModuleItemModel>> {
        // List order is the order of the emitted models, and titles are read from application
        // resources at call time.
        val list = listOf(
            ModuleItem(EditorAction.ACTION_MAKEUP, R.drawable.selector_editor_action_makeup, AppStorage.application.getString(
                R.string.editor_makeup_module)),
            ModuleItem(EditorAction.ACTION_HAIR, R.drawable.selector_editor_action_hair, AppStorage.application.getString(
                R.string.editor_module_hair)),
            ModuleItem(EditorAction.ACTION_BEAUTY_FACE, R.drawable.selector_editor_action_beauty_face,
                AppStorage.application.getString(R.string.editor_module_beauty_face)),
            ModuleItem(EditorAction.ACTION_JIGSAW, R.drawable.selector_editor_home_action_jigsaw, AppStorage.application.getString(
                R.string.editor_template)),
            ModuleItem(EditorAction.ACTION_OTHER_TOOLS, R.drawable.selector_editor_home_action_filter, AppStorage.application.getString(
                R.string.editor_filters_module))
        )
        // Every entry gets the same two flags, true then false, so all defaults start alike.
        return MutableLiveData<List<ModuleItemModel>>(list.map {
            ModuleItemModel(it, true, false)
        })
    }
}
