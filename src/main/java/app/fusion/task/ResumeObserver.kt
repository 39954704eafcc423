/*
 * Connects an RxJava Observer to a suspended coroutine: completion resumes it with Unit, an error
 * resumes it with that error, and emitted items are ignored.
 */
package app.fusion.task

import com.tellavo.framework.ext.safetyResumeWith
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref

/**
 * Resumes the waiting coroutine when the task completes or fails; the subscription is kept in
 * [sourceRef] so a cancelled wait can dispose it.
 */
class ResumeObserver<T>(
    private val sourceRef: Ref.ObjectRef<Disposable>,
    private val continuation: CancellableContinuation<Unit>
) : Observer<T> {
    override fun onSubscribe(d: Disposable) {
        // sourceRef holds nothing from this observer until onSubscribe runs.
        sourceRef.element = d
    }

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
        continuation.safetyResumeWith(Result.failure(e))
    }

    override fun onComplete() {
        continuation.safetyResumeWith(Result.success(Unit))
    }
}
