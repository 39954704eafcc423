/*
 * Suspends on model.loadItems and returns whatever it yields, typed as Any?.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.presenter.Effects2DViewModel

class Effects2DLoadContinuation(private val model: Effects2DViewModel) {
    suspend fun resume(): Any? = model.loadItems()
}
