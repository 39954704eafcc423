/*
 * Lets a signed-in user set a display name and avatar, then submits them through the inherited
 * presenter's updateUserInfo. The outcome arrives in onUserInfoSubmitted. The avatar picker writes
 * into a temp file made with the activity. The pick's result gives a guid that is kept for
 * submission, while the file itself is what gets displayed, and onDestroy deletes it. A taken name
 * shows an inline tip; an accepted one updates the stored account and returns the user info to the
 * caller. Back press either logs out an incomplete account or notifies LoginActivity through
 * EventBus.
 */
package com.zenmerex.moxie.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.login.LoginGuard
import app.login.LoginHelper
import app.login.SubmitUserInfoResult
import app.login.model.EmptyPayload
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.Toaster
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.account.AccountManager
import com.zenmerex.moxie.R
import com.zenmerex.moxie.common.bean.User
import com.zenmerex.moxie.gallery.view.ChooseAvatarActivity
import org.greenrobot.eventbus.EventBus
import app.glide.GlideRequests
import app.glide.ImageLoader
import app.storage.StorageDirs
import java.io.File

@SuppressLint("CheckResult")
class SubmitUserInfoActivity : BaseLoginActivity() {

    companion object

    /**
     * Guid of the chosen avatar. It stays empty if no avatar is picked and is then sent empty.
     */
    private var avatorGuid = ""

    /**
     * Named by the creation time in milliseconds inside the temp dir, so each activity instance
     * gets its own file.
     */
    private val avatarOutFile: File = File(StorageDirs.tempDir(), System.currentTimeMillis().toString())

    override fun getLayoutRes() = com.zenmerex.pep.R.layout.activity_submit_info

    override fun onUserInfoSubmitted(info: SubmitUserInfoResult) {
        // Any nonzero isUsed means the name is taken, and the screen stays open for another try.
        if (info.isUsed != 0) {
            findViewById<TextView>(R.id.tvTips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTips).text = getString(com.zenmerex.pep.R.string.login_name_is_used)
            findViewById<TextView>(R.id.tvTips).setTextColor(Color.parseColor("#FF7C7C"))
        } else {
            //更新用户信息
            val user = AccountUser().apply {
                userInfo = info.userInfo
                needInfo = false
            }
            // The update carries only userInfo and needInfo = false, and it is applied only while
            // an account is logged in.
            if (AccountManager.instance().isLogin()) {
                AccountManager.instance().update(user)
            }
            val intent = Intent().apply {
                putExtra("user_info", info.userInfo)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

    override fun initEvent() {
        findViewById<FrameLayout>(R.id.userAvatarLayout).setOnClickListener {
            // Request code 100 must match the check in onActivityResult.
            ChooseAvatarActivity.start(this, 100, getString(com.zenmerex.pep.R.string.home_choose_photo), Uri.fromFile(avatarOutFile))
        }
        findViewById<TextView>(R.id.tvLoginComplete).setOnClickListener {
            // An empty name stops here with a toast, and no request is sent.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etUserName).text.toString())) {
                Toaster.show(getString(com.zenmerex.pep.R.string.login_empty_name_alert), Toaster.LENGTH_SHORT)
                return@setOnClickListener
            }
            presenter.updateUserInfo(findViewById<EditText>(R.id.etUserName).text.toString(), avatorGuid, "")
        }
    }

    override fun initView() {
        super.initView()
        intent.getBooleanExtra("is_edit", false)
        //初始化用户信息
        findViewById<TextView>(R.id.tvLoginComplete).background =
            ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(14f), Color.parseColor("#5eced6"))
        if (AccountManager.instance()
                .isLogin()
        ) {
            val user = AccountManager.instance()
                .getLoginUser<AccountUser>() as AccountUser

            ImageLoader.load(user.getAvatar(),
                    findViewById<ImageView>(R.id.ivUserAvatar),
                    UIUtil.getDrawable(com.zenmerex.pep.R.drawable.ic_default_portrait_circle))

            findViewById<EditText>(R.id.etUserName).setText(user.name)
            findViewById<EditText>(R.id.etUserName).setSelection(user.name.length)
        }
    }

    /**
     * Shows the picked file rather than fetching by guid. Memory and disk caches are skipped
     * because every new pick rewrites the same file path. A 96dp square with 48dp corners renders
     * as a circle.
     */
    fun loadAvatar(guid: String) {
        avatorGuid = guid
        (Glide.with(this) as GlideRequests)
                .load(avatarOutFile.absoluteFile)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(UIUtil.dip2px(48f)))
                        .override(UIUtil.dip2px(96f), UIUtil.dip2px(96f)))
                .into(findViewById<ImageView>(R.id.ivUserAvatar))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick for request 100 with data counts; a null guid leaves the current
        // avatar in place.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            ChooseAvatarActivity.getResultGuid(data)?.run {
                loadAvatar(this)
            }
        }
    }

    override fun onBackPressed() {

        // The safe casts turn a missing or differently typed user or userInfo into null, which
        // falls to the default back handling.
        val user = AccountManager.instance().getLoginUser<AccountUser>()?.let { it as? AccountUser }?.userInfo?.let { it as? User }

        if (user == null) {
            super.onBackPressed()
            return
        }
        val loginUser = AccountManager.instance().getLoginUser<AccountUser>() as? AccountUser
        // An account that still needs info, has no name and comes from a source that requires it
        // is logged out. The default back handling is then skipped.
        if (user.needInfo && TextUtils.isEmpty(loginUser?.name) && LoginGuard.needsLoginInfo(signinSource)) {
            AccountManager.instance().logout()
            return
        }
        //用户完善信息之后点击back查看用户之前页面登录情况
        EventBus.getDefault().post(LoginHelper())
        // Posted after LoginHelper, on which LoginActivity sets RESULT_OK; both events make it
        // finish.
        EventBus.getDefault().post(EmptyPayload())
        super.onBackPressed()
    }

    override fun onDestroy() {
        if (avatarOutFile.exists()) {
            avatarOutFile.delete()
        }
        super.onDestroy()
    }
}
