/*
 * Saves each text value from an Rx stream as the draft content of the activity's current target.
 * The save is launched in the activity's lifecycle scope, so it is cancelled along with the
 * activity.
 */
package app.publish.ui

import androidx.lifecycle.lifecycleScope
import com.zenmerex.moxie.publish.view.PublishMakeupActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch

class MakeupTargetObserver(private val activity: PublishMakeupActivity) : Observer<String> {

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
        activity.disposable.add(d)
    }

    override fun onNext(t: String) {
        val localTargetId = activity.targetInfo?.localTargetId ?: return
        activity.lifecycleScope.launch {
            SaveTargetTextCoroutine(localTargetId, t).run()
        }
    }

    override fun onError(e: Throwable) {
    }
}
