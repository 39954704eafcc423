/*
 * Lists the app languages from AppSetLanguageManager, marks the one stored under
 * "language_setting", and applies a new choice when the user saves. initData builds one
 * LanguageItemModel per language and records which row matches the stored id. initView sets up the
 * title, the back and save buttons and an item click hook on the adapter. The companion lets code
 * outside the class reach the adapter and selectedIndex and call saveLanguage. A save stores the
 * id, applies it, refetches the config and relaunches HomeActivity.
 */
package com.zenmerex.moxie.usercenter.view

import android.view.View
import app.config.AppConfig
import app.core.ui.listeners.LanguageItemClickHook
import app.core.ui.listeners.LanguagesActivityClickListener
import app.core.ui.listeners.LanguagesBackClickListener
import app.storage.lifecycle.LifecycleTracker
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.UIUtil
import com.tellavo.restring.AppSetLanguageManager
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.home.view.HomeActivity
import com.zenmerex.moxie.usercenter.adapter.LanguageItemModel
import com.zenmerex.moxie.usercenter.bean.LanguageInfo
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.activity_setting_languages.*

class LanguagesActivity : BaseActivity() {

  // Stays 0 when the stored id matches no entry, so in that case a save uses the first row.
  var selectedIndex = 0
  val adapter = SimpleCementAdapter()
  private var currentLanguageId = ""

  override fun initData() {
    // A null from KV becomes "", so the comparisons below always work on a non-null string.
    currentLanguageId = KV.getAppString("language_setting", "") ?: ""

    val modelList = AppSetLanguageManager.languageDisplayList()
        .map {
          LanguageItemModel(LanguageInfo(it.key, it.value))
        }
    // Indexes follow modelList order, which is the order handed to the adapter, so selectedIndex
    // is also the adapter position of the marked row.
    modelList.forEachIndexed { index, model ->
      if (currentLanguageId == model.languageInfo.id) {
        selectedIndex = index
        model.selected = true
      }
    }
    adapter.updateDataList(modelList)
  }

  override fun initView() {
    tvTitle.text = "多语言"
    ivBack.setOnClickListener(LanguagesBackClickListener(this))
    tvRightAction.visibility = View.VISIBLE
    tvRightAction.setPadding(UIUtil.dip2px(12f), UIUtil.dip2px(5f), UIUtil.dip2px(12f), UIUtil.dip2px(5f))
    tvRightAction.background = UIUtil.getDrawable(R.drawable.bg_language_save_btn)
    tvRightAction.text = "保存"
    tvRightAction.setTextColor(UIUtil.getColor(R.color.white))
    tvRightAction.setOnClickListener(LanguagesActivityClickListener(this))

    adapter.addEventHook(LanguageItemClickHook(this, CementViewHolder::class.java))
    rvLanguages.adapter = adapter
  }

  override fun getLayoutRes(): Int = R.layout.activity_setting_languages

  fun saveLanguage() {
    // The cast holds because initData puts only LanguageItemModel items into the adapter;
    // selectedIndex must be a valid position in that list.
    val languageItemModel = adapter.getModel(selectedIndex) as LanguageItemModel
    // Saving the language that is already stored does nothing, so no restart happens.
    if (languageItemModel.languageInfo.id != currentLanguageId) {
      KV.saveAppValue("language_setting", languageItemModel.languageInfo.id)
      AppSetLanguageManager.setLanguages(languageItemModel.languageInfo.id)
      AppConfig.fetchConfig()

      // The home screen is launched from whichever activity is tracked as current, and only when
      // that activity exists and is not finishing.
      val activity = LifecycleTracker.getCurrentActivity()
      if (activity != null && !activity.isFinishing) {
        HomeActivity.launch(activity, true, false)
      }
    }
  }

  companion object {
    fun getAdapter(activity: LanguagesActivity) = activity.adapter

    fun getSelectedIndex(activity: LanguagesActivity) = activity.selectedIndex

    fun setSelectedIndex(activity: LanguagesActivity, index: Int) {
      activity.selectedIndex = index
    }

    fun saveLanguage(activity: LanguagesActivity) = activity.saveLanguage()
  }
}
