/*
 * Fetches editor categories from the model's editorRepo, passing the fixed arguments 2 and 1 plus
 * the role type's desc.
 */
package app.fusion.task

import app.api.ApiResult
import com.zenmerex.moxie.fusion.bean.ApiEditorCategories
import com.zenmerex.moxie.fusion.presenter.ClothesPanelViewModel

class ClothesCategoriesRequest(private val model: ClothesPanelViewModel) {
    suspend fun invoke(): ApiResult<ApiEditorCategories> {
        return model.editorRepo.listEditCategories(2, 1, model.roleType.desc)
    }
}
