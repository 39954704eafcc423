/*
 * Drives the settings page through three independent MoxieUserApi calls, each paired with its own
 * subscriber that receives this presenter and the SettingView: loading the page, loading the
 * notification switch values, and sending changed switch values.
 */
package com.zenmerex.moxie.usercenter.presenter

import androidx.lifecycle.Lifecycle

import app.moxie.api.MoxieUserApi
import app.usercenter.presenter.SettingListSubscriber
import app.usercenter.presenter.SettingSwitchSubscriber
import app.usercenter.presenter.SettingSwitchUpdateSubscriber
import app.usercenter.view.SettingView

import app.net.ApiClient
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.usercenter.contract.SettingContract

/**
 * 设置页Presenter实现类
 */
class SettingPresenter(lifecycle: Lifecycle, val view: SettingView) : BasePresenter(lifecycle),
    SettingContract.Presenter {

    /**
     * params goes to changeSwitch unchanged; the map's keys and values are not checked here.
     */
    fun updateSettings(params: Map<String, String>) {
        val request = ApiClient.create(MoxieUserApi::class.java)
            .changeSwitch(params)
        subscribe(request, SettingSwitchUpdateSubscriber(this, view))
    }

    fun loadSettings() {
        val request = ApiClient.create(MoxieUserApi::class.java)
            .getSettingPage()
        subscribe(request, SettingListSubscriber(this, view))
    }

    fun loadSettingOptions() {
        val request = ApiClient.create(MoxieUserApi::class.java)
            .getNotifySwitch()
        subscribe(request, SettingSwitchSubscriber(this, view))
    }

}
