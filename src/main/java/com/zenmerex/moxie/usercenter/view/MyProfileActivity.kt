package com.zenmerex.moxie.usercenter.view

import android.content.Context
import android.content.Intent
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.StatusBarUtil
import com.talvetra.mnn.R

class MyProfileActivity: BaseActivity() {
  override fun getLayoutRes(): Int = com.zenmerex.pep.R.layout.activity_empty_contain
  override fun initView() {
    // The content id comes from the com.talvetra.mnn R class, while the layout and container ids
    // come from com.zenmerex.pep.
    StatusBarUtil.setStatusBarTransparent(this, R.id.content)
    // commitAllowingStateLoss lets the add go through even after state is saved, at the risk of
    // losing it if the activity is recreated.
    if (supportFragmentManager.findFragmentById(com.zenmerex.pep.R.id.flContain) == null) {
      supportFragmentManager.beginTransaction().add(com.zenmerex.pep.R.id.flContain, HomeProfileTabFragment()).commitAllowingStateLoss()
    }
  }

  companion object {
    fun start(context: Context) {
      val intent = Intent(context, MyProfileActivity::class.java)
      context.startActivity(intent)
    }
  }
}
