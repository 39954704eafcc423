/*
 * Loads clothes categories by handing apiCall the ClothesCategoriesRequest call and the model's
 * categoriesLiveData.
 */
package app.fusion.task

import com.tellavo.framework.ext.apiCall
import com.zenmerex.moxie.fusion.presenter.ClothesPanelViewModel

class ClothesCategoriesLoader(private val model: ClothesPanelViewModel) {
    suspend fun load() {
        apiCall({ ClothesCategoriesRequest(model).invoke() }, model.categoriesLiveData)
    }
}
