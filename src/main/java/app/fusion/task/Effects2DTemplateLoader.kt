/*
 * Lists templates of type 2 from the model's actionService and returns the response's data page,
 * which may be null.
 */
package app.fusion.task

import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.presenter.Effects2DViewModel

class Effects2DTemplateLoader(private val model: Effects2DViewModel) {
    suspend fun load(): PageListBean<ApiTemplate>? {
        return model.actionService.listTemplates(type = 2).data
    }
}
