/*
 * Resumes the template list by calling the model's loadItems and returning its result.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.presenter.TemplateViewModel

class TemplateListContinuation(private val model: TemplateViewModel) {
    suspend fun resume(): Any? {
        return model.loadItems()
    }
}
