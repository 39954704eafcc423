/*
 * Opens the makeup photo gallery from the clip tab with the hair style and hair colour both set to
 * their NONE values, then logs the hair colour button click.
 */
package app.clip.home.ui

import android.view.View
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.bean.HairStyle
import com.zenmerex.moxie.fusion.bean.MakeupInitParams
import com.zenmerex.moxie.gallery.view.SelectMakeupUserImgGalleryActivity
import com.zenmerex.moxie.home.view.HomeClipTabFragment

class HairColorNoneClickListener(private val fragment: HomeClipTabFragment) : MClickListener(200) {
    override fun onSingleClick(view: View) {
        // requireContext throws if the fragment is not attached, so a tap then fails before the
        // activity starts and before the event is logged.
        val intent = SelectMakeupUserImgGalleryActivity.createIntent(
            fragment.requireContext(),
            MakeupInitParams(hairStyle = HairStyle.HAIR_STYLE_NONE, hairColor = HairColor.HAIR_COLOR_NONE)
        )
        fragment.startActivity(intent)
        Statistics.trackEvent("btn_haircolor_click")
    }
}
