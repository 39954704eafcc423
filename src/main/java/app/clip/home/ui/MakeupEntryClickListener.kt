/*
 * Opens the makeup photo gallery with a MakeupInitParams built only from its defaults, then logs
 * btn_mkup_click. The hair colour and formula entries differ because they set fields.
 */
package app.clip.home.ui

import android.view.View
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.bean.MakeupInitParams
import com.zenmerex.moxie.gallery.view.SelectMakeupUserImgGalleryActivity
import com.zenmerex.moxie.home.view.HomeClipTabFragment

class MakeupEntryClickListener(private val fragment: HomeClipTabFragment): MClickListener(200) {
    override fun onSingleClick(view: View) {
        val intent = SelectMakeupUserImgGalleryActivity.createIntent(
            fragment.requireContext(),
            MakeupInitParams()
        )
        // The event is logged only after startActivity returns without throwing.
        fragment.startActivity(intent)

        Statistics.trackEvent("btn_mkup_click")
    }

}
