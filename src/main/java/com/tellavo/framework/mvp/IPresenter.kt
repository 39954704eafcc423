/*
 * Presenter contract that observes lifecycle events, extends IBasePresenter and adds an onDestroy
 * teardown hook.
 */
package com.tellavo.framework.mvp

import androidx.lifecycle.LifecycleEventObserver

import app.framework.base.mvp.IBasePresenter

interface IPresenter : LifecycleEventObserver, IBasePresenter {
    fun onDestroy()
}
