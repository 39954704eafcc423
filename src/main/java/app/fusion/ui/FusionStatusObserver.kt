/*
 * Keeps at most one subscription on the status fragment: each new subscription disposes a previous
 * live one before replacing it. A true value reports the fragment's flow as toggled on and
 * dismisses it. Errors are only logged.
 */
package app.fusion.ui

import com.galravan.mdlog.MDLog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class FusionStatusObserver(private val fragment: com.zenmerex.moxie.fusion.view.FusionStatusFragment) : Observer<Any> {
    override fun onError(e: Throwable) {
        MDLog.printErrStackTrace("ADS", e)
    }

    override fun onNext(t: Any) {
        // The cast throws for non-Boolean values; false is ignored.
        if (t as Boolean) {
            fragment.statusListener?.onToggle(fragment.flowId, true)
            fragment.dismiss()
        }
    }

    override fun onSubscribe(d: Disposable) {
        if (fragment.subscription != null && !fragment.subscription!!.isDisposed) {
            fragment.subscription!!.dispose()
        }

        fragment.subscription = d
    }

    override fun onComplete() {
    }
}
