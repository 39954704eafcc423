/*
 * Builds a loading controller bound to the editor's blur loading view, set to progress mode.
 */
package app.fusion.ui

import app.fusion.task.FusionLoadingController
import app.fusion.task.TaskEnums
import com.zenmerex.moxie.fusion.view.Editor

internal class LoadingProgressProvider(private val editor: Editor) : Function0<FusionLoadingController> {
    override fun invoke(): FusionLoadingController {
        return FusionLoadingController().apply {
            loadingView = editor.getBlurLoadingView()
            // The bar's max is 1000, so a progress of 500 shows half full; this is skipped when
            // there is no view or bar.
            loadingView?.progress?.max = 1000
            setProgressMode(TaskEnums.ProgressStyle.PROGRESS)
        }
    }
}
