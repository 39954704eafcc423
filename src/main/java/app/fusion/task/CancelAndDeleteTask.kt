/*
 * Cancels the operation held in a shared reference and then deletes that operation's output file.
 */
package app.fusion.task

import com.tellavo.framework.util.Cancellable
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class CancelAndDeleteTask(val cancellable: Ref.ObjectRef<Cancellable>, val outputPath: String) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val element = cancellable.element
        // With an empty reference nothing is cancelled and the file is kept.
        if (element != null) {
            element.cancel()
            File(outputPath).delete()
        }
    }
}
