/*
 * Runs the view model's publish as a suspending step.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.presenter.DressShowPublishViewModel

class PublishContinuation(private val model: DressShowPublishViewModel) {

    suspend fun run() = model.publish()
}
