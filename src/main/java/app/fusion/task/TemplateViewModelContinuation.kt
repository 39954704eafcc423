/*
 * Resumes template loading by calling the model's fetchTemplate with null and returning its
 * result.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.presenter.TemplateViewModel

class TemplateViewModelContinuation(private val model: TemplateViewModel) {
    suspend fun resume(): Any? {
        return model.fetchTemplate(null)
    }
}
