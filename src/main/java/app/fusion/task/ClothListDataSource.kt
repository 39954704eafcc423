/*
 * Loads pages of cloth targets for one gender by calling the recommend API with the view model's
 * role type description. Paging state is stored in the view model's saved state under a key that
 * includes the gender.
 */
package app.fusion.task

import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.presenter.ClothesViewModelV2

class ClothListDataSource(
    private val viewModel: ClothesViewModelV2,
    private val gender: Int
) : PagingController<ClipTarget>(viewModel.savedState, key = "cloth_list_$gender", viewModel) {

    private val apiService = lazy { ApiServiceProvider() }

    /**
     * Returns null, not an empty page, when no role type is set or the request throws; a thrown
     * error goes to the shared exception handler first.
     */
    suspend fun onLoadPageData(page: Int): PageListBean<ClipTarget>? {
        if (viewModel.getRoleType() == null) {
            return null
        }
        try {
            val simpleDesc = viewModel.getRoleType()!!.desc
            // Asks for 30 items per page, and converts the result data with CardToEditorTarget.
            val result = apiService.value.recommend(page, 30, simpleDesc, gender, "edit")
            return result.data.convertTo(CardToEditorTarget.INSTANCE)
        } catch (e: Throwable) {
            BaseSubscriber.SimpleResultHandler.handleException(e)
        }
        return null
    }


    companion object {

    }

}
