/*
 * Suspend block on a coroutine scope that cancels a stored cancellable and deletes its partial
 * output file.
 */
package app.fusion.task

import com.tellavo.framework.util.Cancellable
import java.io.File
import kotlinx.coroutines.CoroutineScope

class CancelAndDeleteLambda(
    private val cancellable: kotlin.jvm.internal.Ref.ObjectRef<Cancellable>,
    private val outputPath: String
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Both steps are skipped while the shared reference still holds null.
        cancellable.element?.apply {
            cancel()
            //drop the unfinished output file.
            File(outputPath).delete()
        }
    }
}
