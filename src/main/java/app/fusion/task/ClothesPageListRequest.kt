/*
 * Fetches one page of clip cards for a clothes category, choosing the repository by category id;
 * page number and size are read from the model each time invoke runs.
 */
package app.fusion.task

import app.api.ApiResult
import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.fusion.presenter.ClothesPanelViewModel
import com.zenmerex.moxie.home.bean.Card

class ClothesPageListRequest(
    private val categoryId: String,
    private val model: ClothesPanelViewModel,
    private val roleType: Int
) {
    suspend fun invoke(): ApiResult<PageListBean<Card>> {
        // 收藏分类走单独的接口，并按角色类型筛选
        return if (categoryId == "collect") {
            model.dressRepo.listCollectedClips(model.currentPage, model.pageSize, roleType)
        } else {
            // Any id other than the exact string "collect" goes to editorRepo, and roleType is not
            // used on this path.
            model.editorRepo.listEditClips(categoryId, model.currentPage, model.pageSize)
        }
    }
}
