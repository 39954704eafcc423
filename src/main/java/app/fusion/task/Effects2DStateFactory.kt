/*
 * Supplier that builds a new Effect2DListPrepender bound to the same view model on each call.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.presenter.Effects2DViewModel

class Effects2DStateFactory(private val model: Effects2DViewModel) : Function0<Effect2DListPrepender> {
    override fun invoke(): Effect2DListPrepender =
        Effect2DListPrepender(model)
}
