/*
 * On click, logs a create_makeup event and launches the image download for the current search
 * image.
 */
package app.search.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.search.view.ImageSearchDetailActivity
import app.fusion.clip.Statistics
import app.fusion.clip.StatisticEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImageSearchExtractClick(private val activity: ImageSearchDetailActivity) : MClickListener() {
    override fun onSingleClick(v: View) {
        // With no image URL there is nothing to download, so neither the event nor the coroutine
        // runs.
        if (activity.mData.imageURL.isEmpty()) return
        Statistics.trackStatisticEvent(StatisticEvent("create_makeup", mapOf(
                Pair("keyword", activity.mData.keyword
                        ?: ""), Pair("search_image_id", activity.mData.searchImgId ?: "")), false))
        // Dispatchers.Main is needed because the coroutine shows and dismisses the loading dialog,
        // and lifecycleScope ties the coroutine to the activity's lifecycle.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            imageSearchCoroutine(activity)
        }
    }

}
