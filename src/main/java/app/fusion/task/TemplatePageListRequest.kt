/*
 * Requests the first page of templates from the model's fusionService and returns the page taken
 * from the response's data field.
 */
package app.fusion.task

import com.tellavo.framework.bean.PageListBean
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.presenter.TemplateViewModel

class TemplatePageListRequest(private val model: TemplateViewModel) {
    suspend fun invoke(): PageListBean<ApiTemplate> {
        return model.fusionService.listTemplates(1).data
    }
}
