/*
 * Hosts ExtractMakeupFragment in a toolbar activity and passes it the makeup path and options read
 * from the launching intent. Callers build that intent with createIntent and read the outcome with
 * getResultTarget. onCreate finishes immediately when the path extra is missing.
 */
package com.zenmerex.moxie.search.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tellavo.framework.base.BaseToolbarActivity
import com.zenmerex.moxie.fusion.bean.Target
import com.zenmerex.pep.R
import app.fusion.clip.Statistics.PageSource

class ExtractMakeupActivity : BaseToolbarActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_fragment_container)
    initToolbar()
    val localMakeupPath = intent?.getStringExtra(KEY_LOCAL_MAKEUP)
    if (localMakeupPath == null) {
      finish()
      return
    }
    // Missing optional extras fall back to defaults: an empty source, false for fromEditor, and
    // LOCAL when the clip extra is absent or not a PageSource.
    val source = intent.getStringExtra(KEY_SOURCE) ?: ""
    val fromEditor = intent.getBooleanExtra(KEY_FROM_EDITOR, false)
    val clipFromPath = intent.getSerializableExtra(KEY_CLIP_FROM) as? PageSource ?: PageSource.LOCAL
    val fragment: ExtractMakeupFragment =
        ExtractMakeupFragment.newInstance(localMakeupPath, source, fromEditor, clipFromPath)
    // Added only on a fresh start; after recreation the restored fragment is kept.
    if (savedInstanceState == null) supportFragmentManager.beginTransaction()
        .add(R.id.fgContainer, fragment, "extract")
        .commit()
  }

  companion object {

    private const val KEY_LOCAL_MAKEUP = "makeup_local_path"
    private const val KEY_SOURCE = "source"
    private const val KEY_FROM_EDITOR = "editor_from_editor"
    private const val KEY_CLIP_FROM = "clip_from_path"

    private const val KEY_EXTRACT_RESULT = "result_extract"

    /**
     * Stores each argument under the same key that onCreate reads back.
     */
    fun createIntent(
        context: Context, path: String, source: String, clipFromPath: PageSource, fromEditor: Boolean
    ): Intent {
      return Intent(context, ExtractMakeupActivity::class.java).apply {
        putExtra(KEY_LOCAL_MAKEUP, path)
        putExtra(KEY_SOURCE, source)
        putExtra(KEY_FROM_EDITOR, fromEditor)
        putExtra(KEY_CLIP_FROM, clipFromPath)
      }
    }

    /**
     * Reads the Target parcelable stored under KEY_EXTRACT_RESULT, or returns null when the intent
     * has no such extra.
     */
    fun getResultTarget(resultIntent: Intent): Target? {
      return resultIntent.getParcelableExtra(KEY_EXTRACT_RESULT)
    }
  }
}
