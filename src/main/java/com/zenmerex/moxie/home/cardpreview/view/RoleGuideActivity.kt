/*
 * Shows a role-creation guide under a transparent status bar and records in app storage that it
 * has been seen. Its create button and close icon get listeners built for this activity. A result
 * for request code 9527 is passed back unchanged before the guide closes.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import app.cardpreview.callback.RoleGuideCloseListener
import app.cardpreview.callback.RoleGuideTakePhotoClickListener
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.StatusBarUtil
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.pep.R

class RoleGuideActivity : BaseActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.activity_role_guide
    }

    override fun initView() {
        StatusBarUtil.setStatusBarTransparent(window)
    }

    override fun initEvent() {
        findViewById<TextView>(com.zenmerex.moxie.R.id.createRoleTv).setOnClickListener(RoleGuideTakePhotoClickListener(this))
        findViewById<ImageView>(com.zenmerex.moxie.R.id.closeImg).setOnClickListener(RoleGuideCloseListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9527) {
            setResult(resultCode, data)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Written on every resume, so the guide counts as shown once it is visible, whether or not
        // a role was made. isRoleGuideShown reads this key.
        KV.saveAppValue("sp_key_display_role_guid", true)
    }

    companion object {
        /**
         * Reads the role profile from a result intent. A null intent or a missing extra gives
         * null.
         */
        fun getRoleProfile(data: Intent?): ApiRoleProfile? {
            return data?.getParcelableExtra("key_role_result")
        }

        fun isRoleGuideShown(): Boolean {
            return KV.getAppBool("sp_key_display_role_guid", false)
        }
    }
}
