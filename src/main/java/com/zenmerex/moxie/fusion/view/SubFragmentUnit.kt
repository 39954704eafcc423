/*
 * A helper bound to a host fragment's lifecycle. registerObserver adds it once as an observer of
 * the host's lifecycle and enables the view finder; after that, the open methods receive the
 * host's create, start, resume, stop and destroy events. The accessors route context, coroutine
 * scope, view lifecycle owner and string lookups through the host fragment.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.coroutineScope
import app.fusion.ui.ViewFinder

/**
 * stateHolder may be null, in which case findView always returns null.
 */
open class SubFragmentUnit(private var host: Fragment, private val stateHolder: ViewFinder?) :
    LifecycleObserver {

    val requireContext: Context
        get() = fragment.requireContext()

    /**
     * Tied to the fragment's own lifecycle, not its view lifecycle, so work launched here is
     * cancelled only when the fragment is destroyed.
     */
    val lifecycleScope: LifecycleCoroutineScope
        get() = fragment.lifecycle.coroutineScope

    /**
     * Throws when the host currently has no view.
     */
    val viewLifecycleOwner: LifecycleOwner
        get() = fragment.viewLifecycleOwner

    val fragment: Fragment
        get() = host

    /**
     * Never cleared here, so a second registerObserver call is a no-op even after the host is
     * destroyed.
     */
    private var observerAttached = false

    fun registerObserver() {
        if (observerAttached) {
            return
        }
        // The finder is enabled before the observer is added, so findView works inside the first
        // lifecycle callbacks.
        stateHolder?.enabled = true
        host.lifecycle.addObserver(this)
        observerAttached = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {

    }

    /**
     * A view of the host by its name, through the view finder; null before registerObserver
     * enables it.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: String): T? {
        return stateHolder?.findViewSafely(id) as? T
    }

    fun requireFragment(): Fragment = fragment

    /**
     * Throws when the host is not attached to a context.
     */
    fun getResString(@StringRes id: Int): String {
        return requireContext.getString(id)
    }
}
