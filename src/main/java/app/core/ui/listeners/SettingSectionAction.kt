/*
 * Opens a settings section by its page key: "help" and "update_contribute" go to
 * SubmitContributionActivity, and any other key opens WebActivity with that key.
 */
package app.core.ui.listeners

import com.zenmerex.moxie.h5.view.WebActivity
import com.zenmerex.moxie.home.view.SubmitContributionActivity
import com.zenmerex.moxie.usercenter.bean.Section
import com.zenmerex.moxie.usercenter.view.SettingActivity

class SettingSectionAction(
    private val section: Section,
    private val activity: SettingActivity
) : () -> Unit {

    override fun invoke() {
        // Matching is exact string equality, so a key such as "Help" falls through to WebActivity.
        if (section.page == "help" || section.page == "update_contribute") {
            SubmitContributionActivity.start(activity, false, false, section.page)
        } else {
            WebActivity.startPage(activity, section.page)
        }
    }

}
