/*
 * Builds a settings screen mostly in code. initView sets the title and back button and adds a
 * notice row, a divider, an update-check row and an about row to settingListLayout. initData asks
 * SettingPresenter for settings, and onSettingListLoaded inserts one row per section from child
 * index 2 onward. Every row comes from createSettingItemView, which inflates include_setting_item
 * and routes its click to a callback through CallbackClickListener. The switch callbacks are
 * accepted but do nothing.
 */
package com.zenmerex.moxie.usercenter.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ui.listeners.CallbackClickListener
import app.core.ui.listeners.SettingAboutAction
import app.core.ui.listeners.SettingBackClickListener
import app.core.ui.listeners.SettingConfirmAction
import app.core.ui.listeners.SettingNoticeAction
import app.core.ui.listeners.SettingSectionAction
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.UIUtil
import app.update.AppInitializer
import com.zenmerex.moxie.usercenter.bean.SettingListInfo
import com.zenmerex.moxie.usercenter.bean.SettingSwitchInfo
import app.usercenter.view.SettingView
import com.zenmerex.moxie.usercenter.presenter.SettingPresenter
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity(), SettingView {

    // Created when the activity is constructed, with the activity's lifecycle and the activity
    // itself as the view.
    private val presenter = SettingPresenter(lifecycle, this)

    override fun getLayoutRes(): Int {
        return R.layout.activity_setting
    }

    override fun initData() {
        presenter.loadSettings()
    }

    override fun initView() {
        tvTitle.text = getString(R.string.settings_title)
        ivBack.setOnClickListener(SettingBackClickListener(this))
        settingListLayout.addView(createSettingItemView("\u901a\u77e5\u8bbe\u7f6e", "", function = SettingNoticeAction(this)))

        // The divider is full width and dip2px(0.5f) high, with 32dp side margins and 12dp top and
        // bottom margins.
        val dividerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(0.5f))
        dividerParams.setMargins(UIUtil.dip2px(32f), UIUtil.dip2px(12f), UIUtil.dip2px(32f), UIUtil.dip2px(12f))
        val divider = View(this)
        divider.layoutParams = dividerParams
        divider.setBackgroundColor(Color.parseColor("#DDDDDD"))
        settingListLayout.addView(divider)
        // The version text gets a "_BETA" suffix when AppInitializer.isBetaApk is set.
        val des = if (AppInitializer.isBetaApk) "3.3.2" + "_BETA" else "3.3.2"
        // SettingConfirmAction is passed as it is, without the activity, unlike the other actions.
        settingListLayout.addView(createSettingItemView(getString(R.string.upgrade_check), des, function = SettingConfirmAction))
        settingListLayout.addView(createSettingItemView(getString(R.string.settings_about_section), "", function = SettingAboutAction(this)))
    }

    // nameColor defaults to #3C3C3C, and function may be null; it is handed unchanged to
    // CallbackClickListener.
    private fun createSettingItemView(name: String, des: String, nameColor: Int = Color.parseColor("#3C3C3C"), function: (() -> Unit)? = null): View {
        val layoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(50f))
        // The view is inflated with no parent, so the layout params are set explicitly: full width
        // and dip2px(50f) high.
        val rootView = LayoutInflater.from(this).inflate(R.layout.include_setting_item, null, false)
        rootView.layoutParams = layoutParam

        val tvName = rootView.findViewById<TextView>(R.id.tvName)
        val tvDes = rootView.findViewById<TextView>(R.id.tvDes)
        tvName.text = name
        tvDes.text = des
        tvName.setTextColor(nameColor)

        rootView.setOnClickListener(CallbackClickListener(function))
        return rootView
    }

    override fun onSettingListLoaded(settingListInfo: SettingListInfo) {
        // Sections keep their order; three sections land at indices 2, 3 and 4, after the notice
        // row and divider when those are the only earlier children, and push the later rows down.
        settingListInfo.sections.forEachIndexed { index, settingSectionInfo ->
            settingListLayout.addView(createSettingItemView(settingSectionInfo.name, "", function = SettingSectionAction(settingSectionInfo, this)), index + 2)
        }
    }

    override fun onSettingSwitchLoaded(settingSwitchInfo: SettingSwitchInfo) {

    }

    override fun onSettingSwitchUpdated(settingSwitchInfo: SettingSwitchInfo) {
    }

    companion object {

        /**
         * Works from any Context and passes no extras.
         */
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, SettingActivity::class.java))
        }
    }
}
