/*
 * Hosts an image web search fragment and returns a chosen ClipTarget to its caller. Callers open
 * it through createIntent or start with a keyword, a source and an optional type, and then read
 * the outcome with getExtractResult. Choosing an item opens MakeupPreviewActivity with request
 * code 155. A ClipTarget coming back from there, or through resultLauncher, goes to
 * finishWithTarget, which sets RESULT_OK and finishes.
 */
package com.zenmerex.moxie.search.view

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import app.fusion.clip.Statistics
import app.search.ui.WebSearchItemListener

import com.tellavo.framework.base.BaseFragment
import com.tellavo.framework.base.BaseToolbarActivity
import com.google.gson.Gson
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.moxie.home.cardpreview.view.MakeupArgData
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewActivity
import com.zenmerex.moxie.search.bean.ImageSearchResult
import com.zenmerex.pep.R

class ImageSearchActivity : BaseToolbarActivity(), WebSearchItemListener {

    companion object {

        fun createIntent(
            context: Context,
            keyword: String?,
            fromSource: String,
            type: String? = null
        ): Intent {
            val intent = Intent(context, ImageSearchActivity::class.java)
            intent.putExtra("key_word", keyword)
            intent.putExtra("from_source", fromSource)
            intent.putExtra("search_type", type)
            return intent
        }

        fun start(context: Context, keyword: String?, fromSource: String, type: String? = null) {
            context.startActivity(createIntent(context, keyword, fromSource, type))
        }

        /**
         * Reads the same key that finishWithTarget writes into the result intent.
         */
        fun getExtractResult(resultIntent: Intent): ClipTarget? {
            return resultIntent.getParcelableExtra("result_extra_target")
        }
    }

    /**
     * It is registered in a field initializer, so it exists before the activity starts.
     * parseResult ignores the result code, and a null result leaves the activity open. A null
     * input still opens the detail screen, through a bare intent with no item extras.
     */
    private val resultLauncher = registerForActivityResult(object :
        ActivityResultContract<ImageSearchResult.ItemInfo, ClipTarget?>() {
        override fun createIntent(context: Context, input: ImageSearchResult.ItemInfo?): Intent {
            return input?.let {
                val fromSource =
                    intent.getStringExtra("from_source") ?: ""
                ImageSearchDetailActivity.createIntent(
                    context,
                    it,
                    fromSource
                )
            }
                ?: Intent(context, ImageSearchDetailActivity::class.java)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): ClipTarget? {
            return intent?.let {
                ImageSearchDetailActivity.getExtractResult(it)
            }
        }
    }) {
        finishWithTarget(it)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_empty_contain
    }

    override fun initView() {
        initToolbar()
        // Committing now makes the fragment findable by tag right away, which onBackPressed
        // depends on. After recreation the restored fragment is kept.
        if (supportFragmentManager.findFragmentByTag("tag_search_fragment") == null) supportFragmentManager.beginTransaction()
            .add(
                R.id.flContain, ImageWebSearchFragment.newInstance(
                    intent.getStringExtra("key_word"),
                    intent.getStringExtra("search_type"),
                    intent.getStringExtra("from_source") ?: ""
                ), "tag_search_fragment"
            )
            .commitNowAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 155 is the request code that onItemSelected passes, and the target arrives under
        // "result_extract", which is a different key from the one this activity returns.
        if (requestCode == 155 && resultCode == Activity.RESULT_OK && data != null) {
            val result = data.getParcelableExtra<ClipTarget>("result_extract")
            if (result != null) {
                finishWithTarget(result)
            }
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("tag_search_fragment")
        // Back goes to the fragment first, and the activity only leaves when the fragment doesn't
        // consume it; if the tagged fragment is absent or is not a BaseFragment, nothing happens.
        if (fragment is BaseFragment) {
            if (!fragment.onBackPressed()) {
                super.onBackPressed()
            }
        }
    }

    /**
     * A null target leaves the screen open with no result set.
     */
    private fun finishWithTarget(target: ClipTarget?) {
        if (target != null) {
            val resultIntent = Intent()
            resultIntent.putExtra("result_extra_target", target)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    override fun onItemSelected(target: ImageSearchResult.ItemInfo) {
        // The item is wrapped in a NetworkCard and sent as JSON with dataType 2, and a missing
        // from_source becomes "goto".
        val makeupCard = NetworkCard(target)
        val data = MakeupArgData(
            dataJson = Gson().toJson(makeupCard),
            dataType = 2,
            source = "search",
            from = Statistics.PageSource.SEARCH
        )
        val fromSource =
            intent.getStringExtra("from_source")
        MakeupPreviewActivity.start(
            this,
            data,
            fromSource ?: "goto",
            155
        )
    }

}
