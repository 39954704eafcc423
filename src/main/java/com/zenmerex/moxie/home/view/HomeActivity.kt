/*
 * Hosts a HomeClipTabFragment and runs a bottom menuLayout that the fragment shows and hides
 * through HomeMenuListener callbacks. Four public flags track whether a collapse or an expand is
 * running or pending. hideBottomBar and showBottomBar check these flags and menuOpen before
 * starting a 200 ms slide, then hand the activity to the collapse or expand listener. launch
 * carries an is_refresh extra, and onNewIntent reads it to refresh the fragment. Back presses send
 * the user to the launcher, so the activity is not finished.
 */
package com.zenmerex.moxie.home.view

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.animation.DecelerateInterpolator
import androidx.activity.result.contract.ActivityResultContract
import app.device.AppStorage
import app.clip.GuideVideoManager
import app.clip.home.ui.HomeGalleryClickListener
import app.clip.home.ui.MenuCollapseAnimatorListener
import app.clip.home.ui.MenuExpandAnimatorListener
import app.update.AppInitializer
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.StatusBarUtil
import com.tellavo.framework.util.Toaster
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.gallery.view.AddBeautyTargetActivity
import kotlinx.android.synthetic.main.activity_home.*

/**
 * 主页
 * */
class HomeActivity : BaseActivity(), BaseClipListFragment.HomeMenuListener {

    companion object {
        fun launch(context: Context, isRefresh: Boolean, newTask: Boolean) {
            context.startActivity(Intent(context, HomeActivity::class.java).apply {
                putExtra("is_refresh", isRefresh)
                if (newTask) {
                    // This replaces every other flag. NEW_TASK is needed when context is not an
                    // Activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            })
        }

        private fun showClipToast(target: ClipTarget?) {
            // A null target, for example when no result Intent comes back, shows no toast.
            target?.let { Toaster.show("---" + target.clipId, Toaster.LENGTH_SHORT) }
        }
    }

    // Kept after the transaction so onNewIntent can call refresh() on the same fragment instance.
    private var clipTabFragment: HomeClipTabFragment? = null
    var menuOpen = false
    private var idleHandlerAdded = false
    // menuAnimating and menuPending describe the collapse. The two "In" flags describe the expand.
    var menuAnimating = false
    var menuPending = false
    var menuAnimatingIn = false
    var menuPendingIn = false

    // onPageSelected maps 1 to the makeup label and every other value to the clothes label, so
    // this starting 2 counts as the clothes case.
    var currentPage = 2

    // Registered as a field initializer because registerForActivityResult must be called before
    // the activity reaches STARTED.
    private val navToMakeupHomePage = registerForActivityResult(object : ActivityResultContract<Unit, ClipTarget?>() {
        override fun createIntent(context: Context, input: Unit?): Intent {
            return MakeUpHomeActivity.createIntent2(context)
        }

        override fun parseResult(resultCode: Int, intent: Intent?) = intent?.let { MakeUpHomeActivity.getClipTargetFromResult(it) }
    }) { target ->
        showClipToast(target)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_home
    }

    override fun initData() {
        AppInitializer.init(false)
    }

    override fun hideBottomBar() {
        // A running expand that is not pending wins, so the hide request is dropped.
        if (menuAnimatingIn && !menuPendingIn) return
        // A running collapse that is not pending is cancelled and then started again from the
        // menu's current position.
        if (menuAnimating && !menuPending) {
            menuLayout.animate().cancel()
        }
        if (!menuOpen) {
            return
        }
        menuAnimating = false
        menuPending = false
        // Slides the menu 30 dp down while fading it to fully transparent.
        menuLayout.animate().translationY(UIUtil.dip2px(30f).toFloat()).alpha(0f).setDuration(200).setInterpolator(DecelerateInterpolator())
            .setListener(MenuCollapseAnimatorListener(this)).start()
    }

    override fun showBottomBar() {
        // Mirrors hideBottomBar: a running, non-pending collapse blocks the show, and a running
        // expand is restarted.
        if (menuAnimating && !menuPending) return
        if (menuAnimatingIn && !menuPendingIn) {
            menuLayout.animate().cancel()
        }
        if (menuOpen) {
            return
        }
        menuAnimatingIn = false
        menuPendingIn = false
        menuLayout.animate().translationY(0f).alpha(1f).setDuration(200).setInterpolator(DecelerateInterpolator())
            .setListener(MenuExpandAnimatorListener(this)).start()

    }

    override fun initView() {
        StatusBarUtil.setStatusBarTransparent(this, R.id.content)
        clipTabFragment = HomeClipTabFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, clipTabFragment!!)
            .commitAllowingStateLoss()
        menuLayout.setOnClickListener(HomeGalleryClickListener(this))
    }

    override fun initEvent() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Opens AddBeautyTargetActivity for request code 4 whatever the resultCode is, including a
        // cancelled result.
        if (requestCode == 4) {
            AddBeautyTargetActivity.start(this, 2, null, getString(R.string.gallery_choose_makeup), true, "main", false)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.getBooleanExtra("is_refresh", false) == true) {
            clipTabFragment?.refresh()
        }
    }

    override fun onPageSelected(type: Int) {
        currentPage = type
        if (type == 1) {
            tvActionName.text = getString(R.string.home_bottom_btn_makeup)
        } else {
            tvActionName.text = getString(R.string.home_bottom_btn_clothes)
        }
    }

    override fun onBackPressed() {
        // super is not called, so the activity stays alive behind the launcher.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        GuideVideoManager.prepareGuideVideo()
        // idleHandlerAdded stops a second handler being added on later resumes of this instance.
        // Debug builds skip the handler entirely.
        if (!AppStorage.debug && !idleHandlerAdded) {
            // returning false removes the handler after its first run
            Looper.myQueue().addIdleHandler { false }
            idleHandlerAdded = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any running menu animation so its listener does not act on a destroyed activity.
        menuLayout?.let {
            it.animate().cancel()
            it.clearAnimation()
        }
    }
}
