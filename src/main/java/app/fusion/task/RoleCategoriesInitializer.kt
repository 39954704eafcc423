/*
 * Publishes the given categories to the view model and, when nothing is selected yet, selects the
 * first category and reloads its clips.
 */
package app.fusion.task

import androidx.lifecycle.MutableLiveData
import app.editor.panel.EditorCategory
import com.zenmerex.moxie.fusion.presenter.RoleClothesTargetViewModel

class RoleCategoriesInitializer(
    private val model: RoleClothesTargetViewModel,
    private val categoriesData: List<EditorCategory>
) {
    /**
     * LiveData values are assigned directly rather than posted, so this must run on the main
     * thread.
     */
    suspend fun run() {
        (model.categories as MutableLiveData).value = categoriesData
        // An existing selection is kept, and an empty list leaves the selection null with no
        // reload.
        if (model.selectedCategory.value == null && categoriesData.isNotEmpty()) {
            val first = categoriesData[0]
            (model.selectedCategory as MutableLiveData).value = first
            model.reloadClips(first.categoryId)
        }
    }
}
