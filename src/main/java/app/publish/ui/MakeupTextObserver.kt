/*
 * Observes title strings and saves each one as the draft title for the activity's current local
 * target. Each save runs in a coroutine on the activity's lifecycleScope. Each subscription is
 * added to the activity's disposable container.
 */
package app.publish.ui

import androidx.lifecycle.lifecycleScope
import app.publish.draft.PublishDraftStore
import com.zenmerex.moxie.publish.view.PublishMakeupActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch

class MakeupTextObserver(
    private val activity: PublishMakeupActivity
) : Observer<String> {

    override fun onNext(title: String) {
        // The title is dropped when targetInfo or its localTargetId is null.
        activity.targetInfo?.localTargetId?.let { targetId ->
            activity.lifecycleScope.launch {
                PublishDraftStore.saveTitle(targetId, title)
            }
        }
    }

    override fun onSubscribe(d: Disposable) {
        activity.disposable.add(d)
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {

    }
}
