/*
 * Builds a ClothesPageListRequest from the category id, view model and role type, then runs it
 * through apiCall with model.cardsLiveData as the target.
 */
package app.fusion.task

import com.tellavo.framework.ext.apiCall
import com.zenmerex.moxie.fusion.presenter.ClothesPanelViewModel

class ClothesPageLoader(
    private val model: ClothesPanelViewModel,
    private val categoryId: String,
    private val roleType: Int
) {

    suspend fun load() {
        val req = ClothesPageListRequest(categoryId, model, roleType)
        apiCall({ req.invoke() }, model.cardsLiveData)
    }

}
