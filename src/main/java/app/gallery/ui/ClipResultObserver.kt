package app.gallery.ui

import app.db.gen.FusionResult
import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.gallery.view.ClipFusionResultActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class ClipResultObserver(val activity: ClipFusionResultActivity, val adapter: ClipFusionResultActivity.ClipFusionResultAdapter) : Observer<Any> {
    override fun onComplete() {

    }

    /**
     * Disposables are added to the activity's subscription so they can be released along with it.
     */
    override fun onSubscribe(d: Disposable) {
        activity.subscription.add(d)
    }

    override fun onNext(result: Any) {
        // The cast is unchecked and assumes each emitted value is a list of fusion results.
        adapter.setItems(result as List<FusionResult>)

    }

    /**
     * Any load error logs and closes the screen.
     */
    override fun onError(e: Throwable) {
        MDLog.printErrStackTrace("load result", e)
        activity.finish()
    }

}
