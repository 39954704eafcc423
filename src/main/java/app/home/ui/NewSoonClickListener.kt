/*
 * Records the "main_new_soon_tapped" event with no parameters before opening ClipNewSoonActivity
 * from the clicked view's context.
 */
package app.home.ui

import android.content.Intent
import android.view.View
import app.fusion.clip.StatisticEvent
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.view.ClipNewSoonActivity

class NewSoonClickListener : MClickListener() {
    override fun onSingleClick(view: View) {
        Statistics.trackStatisticEvent(
            StatisticEvent(
                "main_new_soon_tapped", emptyMap(), false
            )
        )
        val intent = Intent(view.context, ClipNewSoonActivity::class.java)
        view.context.startActivity(intent)
    }

}
