/*
 * Ties RxJava disposables to an Android Lifecycle. bind registers this object as an observer and
 * creates the container, addDisposable collects subscriptions into it, and ON_DESTROY disposes all
 * of them.
 */
package com.zenmerex.moxie.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class AutoDisposable : LifecycleObserver {
    lateinit var compositeDisposable: CompositeDisposable

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        compositeDisposable.dispose()
    }

    fun bind(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
        compositeDisposable = CompositeDisposable()
    }

    fun addDisposable(disposable: Disposable) {
        // The lateinit container only exists after bind, so this check reports a missing bind with
        // an explicit error instead of an uninitialized-property failure.
        if (!this@AutoDisposable::compositeDisposable.isInitialized) {
            throw NotImplementedError("must bind AutoDisposable to a Lifecycle first")
        }
        compositeDisposable.add(disposable)
    }
}
