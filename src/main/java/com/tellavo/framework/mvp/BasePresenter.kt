/*
 * Base presenter that follows a Lifecycle and owns the RxJava requests it starts. It registers
 * itself as an observer when it is built and maps lifecycle events onto open hooks. Every
 * Disposable collected through add or subscribe goes into one CompositeDisposable. On ON_DESTROY
 * the presenter detaches and clears that composite, so no pending result reaches a view that is
 * gone.
 */
package com.tellavo.framework.mvp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Presenter tied to a lifecycle (none when null): it gets onCreate, onResume and onPause from it,
 * and on destroy every request it started is disposed.
 */
abstract class BasePresenter(lifecycle: Lifecycle?) : IPresenter {

    private val disposables = CompositeDisposable()

    init {
        // The Lifecycle sends a newly added observer the events it has already passed, such as
        // ON_CREATE, to catch it up.
        lifecycle?.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreate()
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            Lifecycle.Event.ON_DESTROY -> {
                // The observer is removed before onDestroy so the lifecycle no longer holds this
                // presenter.
                source.lifecycle.removeObserver(this)
                onDestroy()
            }
            else -> Unit
        }
    }

    open fun onCreate() {}

    open fun onResume() {}

    open fun onPause() {}

    override fun onDestroy() {
        // Calls clear, not dispose. The composite stays usable, so a later add still tracks its
        // disposable instead of disposing it at once.
        disposables.clear()
    }

    /**
     * Disposed with the presenter.
     */
    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Runs the request on an io thread and delivers it to the subscriber on the main thread.
     */
    fun <T> subscribe(flowable: Flowable<T>, subscriber: BaseSubscriber<in T>) {
        // The subscriber is added before subscribing. A destroy that comes while the request is
        // running then cancels it through BaseSubscriber.dispose.
        add(subscriber)
        flowable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }
}
