/*
 * Hosts the makeup home list in flContain and lets the user pick a makeup either through image
 * search or from local files after a storage permission prompt. Every successful pick ends in
 * finishWithResult, which returns a ClipTarget under result_extract with RESULT_OK and closes the
 * activity. getClipTargetFromResult reads that same key back for the caller. Both launchers are
 * registered as property initializers, and onActivityResult also accepts request code 100 results
 * in the same format.
 */
package com.zenmerex.moxie.home.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import app.clip.home.ui.BackClickListener
import app.clip.home.ui.MakeUpHomeClickListener
import app.fusion.clip.Statistics
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.tellavo.permission.PermissionUtil
import com.zenmerex.pep.R
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.gallery.view.LocalMakeupActivity
import com.zenmerex.moxie.home.bean.ClipListParams
import com.zenmerex.moxie.search.view.ImageSearchActivity

class MakeUpHomeActivity : BaseActivity() {
    companion object {
        /**
         * The intent carries no extras; the caller reads the chosen target with
         * getClipTargetFromResult.
         */
        fun createIntent2(context: Context): Intent {
            return Intent(context, MakeUpHomeActivity::class.java)
        }

        /**
         * The key must match the one written by finishWithResult; the method returns null when the
         * intent lacks it.
         */
        fun getClipTargetFromResult(resultIntent: Intent): ClipTarget? {
            return resultIntent.getParcelableExtra("result_extract")
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_make_up_home
    }

    override fun initEvent() {

        findViewById<ImageView>(com.zenmerex.moxie.R.id.ivBack).setOnClickListener(BackClickListener(this))
        // searchSelectLayout is forced visible and opens the local gallery, while llSearchLayout
        // gets its own listener that receives this activity.
        findViewById<LinearLayout>(com.zenmerex.moxie.R.id.searchSelectLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(com.zenmerex.moxie.R.id.searchSelectLayout).setOnClickListener { requestLocalGallery() }
        findViewById<LinearLayout>(com.zenmerex.moxie.R.id.llSearchLayout).setOnClickListener(MakeUpHomeClickListener(this))
    }


    /**
     * It is registered during construction, which meets the AndroidX rule that launchers must be
     * registered before the activity starts.
     */
    private val imageSearchLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        // 处理图片搜索的结果
        val data: Intent? = result.data
        // resultCode is not checked; the activity ends only when the returned intent yields a
        // ClipTarget.
        data?.let { intent ->
            val clipTarget = ImageSearchActivity.getExtractResult(intent)
            clipTarget?.let {
                // The statistics event needs itemInfo, but the activity finishes with the target
                // even when itemInfo is null.
                it.itemInfo?.let { info -> Statistics.trackCreateMakeup(info.keyword, info.searchImgId) }
                finishWithResult(it)
            }
        }
    }

    /**
     * Public, so code holding this activity can start image search; the result arrives in
     * imageSearchLauncher.
     */
    fun openImageSearch() {
        val intent = ImageSearchActivity.createIntent(this, null, fromSource = "main")
        imageSearchLauncher.launch(intent)
    }

    private fun requestLocalGallery() {
        // The entrance is tracked before the permission prompt, so it counts attempts even when
        // permission is then denied.
        Statistics.trackMainSelectMakeupEntrance(Statistics.EntryPoint.HOME, Statistics.MaterialOrigin.LOCAL)
        val explanation: String = getString(R.string.android_permission_gallery_storage_explanation)
        val title: String = getString(R.string.android_permission_storage_des)
        val permission =
            PermissionUtil.Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, title, explanation)
        PermissionUtil.getInstance().requestPermission(this, permission,
            PermissionUtil.ResultCallback { access: Boolean, showRationale: Boolean ->
                if (!access) {
                    // On denial the request ends here and the gallery is not opened.
                    return@ResultCallback
                }
                localMakeupLauncher.launch(null)
            })

    }


    /**
     * The contract takes no real input, so it is launched with null. createIntent builds the
     * intent from this activity rather than the passed context, and parseResult ignores the result
     * code, returning null when no intent comes back.
     */
    private val localMakeupLauncher = registerForActivityResult(
        object : ActivityResultContract<Unit?, ClipTarget?>() {
            override fun createIntent(context: Context, input: Unit?) = LocalMakeupActivity.createIntent(this@MakeUpHomeActivity, false)
            override fun parseResult(resultCode: Int, intent: Intent?) = intent?.run {
                LocalMakeupActivity.getClipTarget(this)
            }
        }
    ) { it: ClipTarget? -> it?.run { finishWithResult(this) } }


    /**
     * Calling finish right after setResult delivers the target to whoever started this activity.
     */
    private fun finishWithResult(target: ClipTarget) {
        val i = Intent()
        i.putExtra("result_extract", target)
        setResult(RESULT_OK, i)
        finish()
    }

    override fun initView() {
        // The search bar gets 12 dp rounded corners in colour F6F6F6, set in code.
        findViewById<LinearLayout>(com.zenmerex.moxie.R.id.llSearchLayout).background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(12f), Color.parseColor("#F6F6F6"))
        // The query map carries cate_id 1 and a category name; the remaining positional values go
        // unchanged into ClipListParams.
        val params = ClipListParams(
            "/v1/app/home/cards", hashMapOf("cate_id" to "1", "cate_name" to "试妆"),
            false, false, false, "", 0, "main", 1, true
        )
        val clipFragment = MakeUpHomeFragment.newInstance(
            params,
            Statistics.PageSource.MAIN
        )
        // commitAllowingStateLoss lets the replace go through even after state is saved, but the
        // transaction may then be lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.flContain, clipFragment).commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts results started with request code 100 that carry the same result_extract
        // payload, and forwards them through finishWithResult.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            val target = data.getParcelableExtra<ClipTarget>("result_extract")
            if (target != null) {
                finishWithResult(target)
            }
        }
    }
}
