/*
 * Resumes the 2D effects flow by calling the model's fetchTemplate with null and returning its
 * result.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.presenter.Effects2DViewModel

class Effects2DContinuation(private val model: Effects2DViewModel) {
    suspend fun resume(): Any? {
        return model.fetchTemplate(null)
    }
}
