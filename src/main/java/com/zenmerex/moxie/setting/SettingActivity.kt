/*
 * Screen for settings that only supplies its layout to the toolbar base activity.
 */
package com.zenmerex.moxie.setting

import com.tellavo.framework.base.BaseToolbarActivity
import com.zenmerex.pep.R

class SettingActivity : BaseToolbarActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.activity_setting
    }

}
