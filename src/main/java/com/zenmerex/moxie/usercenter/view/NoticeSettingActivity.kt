/*
 * Shows the notification settings screen, with one master switch backed by three server-side
 * settings. SettingPresenter loads and updates the settings and reports back through the
 * SettingView callbacks. Loads and updates both go through updateSwitches. That method sets the
 * master switch and publishes the three values to NotificationSwitchStatusKeeper, so both stay in
 * step with what the presenter reports.
 */
package com.zenmerex.moxie.usercenter.view

import android.content.Context
import android.content.Intent
import app.core.ui.listeners.NoticeSettingBackClickListener
import app.usercenter.view.SettingView
import com.tellavo.framework.base.BaseActivity
import com.zenmerex.moxie.notification.bean.NotificationSwitchStatus
import com.zenmerex.moxie.notification.bean.NotificationSwitchStatusKeeper
import com.zenmerex.moxie.usercenter.bean.SettingListInfo
import com.zenmerex.moxie.usercenter.bean.SettingSwitchInfo
import com.zenmerex.moxie.usercenter.presenter.SettingPresenter
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.activity_setting_notice.*

class NoticeSettingActivity : BaseActivity(), SettingView {

  // The presenter is built at field initialization with this activity's lifecycle and this
  // activity as the view.
  private val presenter: SettingPresenter = SettingPresenter(lifecycle, this)

  override fun initData() {
    presenter.loadSettingOptions()
  }

  override fun initView() {
    tvTitle.text = getString(R.string.settings_notification_settings)
    ivBack.setOnClickListener(NoticeSettingBackClickListener(this))
    // Toggling sends the same value for all three keys, "1" when on and "0" when off, in one
    // update.
    totalSwitch.setOnCheckChangeListener {
      val params = HashMap<String, String>()
      params["comment_switch"] = if (it) "1" else "0"
      params["system_switch"] = if (it) "1" else "0"
      params["clothes_online"] = if (it) "1" else "0"
      presenter.updateSettings(params)
    }
  }

  override fun onSettingSwitchLoaded(settingSwitchInfo: SettingSwitchInfo) {
    updateSwitches(settingSwitchInfo)
  }

  // List data is not used on this screen.
  override fun onSettingListLoaded(settingListInfo: SettingListInfo) {

  }

  override fun onSettingSwitchUpdated(settingSwitchInfo: SettingSwitchInfo) {
    updateSwitches(settingSwitchInfo)
  }

  override fun getLayoutRes(): Int = R.layout.activity_setting_notice

  private fun updateSwitches(settingSwitchInfo: SettingSwitchInfo) {
    // Checked when any of the three is on. Example: comments on, system and clothes off gives a
    // checked switch.
    totalSwitch.setChecked(settingSwitchInfo.commentSwitch || settingSwitchInfo.systemSwitch || settingSwitchInfo.clothesOnline)

    // Arguments are passed in the order system, comment, clothesOnline.
    NotificationSwitchStatusKeeper.updateStatus(NotificationSwitchStatus(settingSwitchInfo.systemSwitch, settingSwitchInfo.commentSwitch, settingSwitchInfo.clothesOnline))
  }

  companion object {
    /**
     * Starts the screen with no extras.
     */
    fun start(context: Context) {
      val intent = Intent(context, NoticeSettingActivity::class.java)
      context.startActivity(intent)
    }
  }
}
