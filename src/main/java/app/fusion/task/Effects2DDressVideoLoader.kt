/*
 * Asks clipService for the video action list under the model's cacheKey and returns the response
 * data, cast to a page of dress video actions or null.
 */
package app.fusion.task

import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.fusion.bean.DressVideoActionBriefInfo
import com.zenmerex.moxie.fusion.presenter.Effects2DViewModel

class Effects2DDressVideoLoader(private val model: Effects2DViewModel) {
    suspend fun load(): PageListBean<DressVideoActionBriefInfo>? {
        @Suppress("UNCHECKED_CAST")
        return model.clipService.getVideoActionList(model.cacheKey).data as PageListBean<DressVideoActionBriefInfo>?
    }
}
