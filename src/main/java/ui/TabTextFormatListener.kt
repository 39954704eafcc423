/*
 * Keeps tab captions in step with selection by replacing a tab's text with TabTitleText's selected
 * or unselected form whenever TabLayout reports that it gained or lost selection.
 */
package ui

import android.util.Log
import app.base.util.text.TabTitleText
import com.google.android.material.tabs.TabLayout

open class TabTextFormatListener : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
        Log.i("xiaoming", "onTabReselected")
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Tabs without text are left as they are, and the text is trimmed before it is converted.
        if (tab != null && tab.text != null) {
            tab.text = TabTitleText.toSelectedText(tab.text.toString().trim())
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        if (tab != null && tab.text != null) {
            tab.text = TabTitleText.toUnselectedText(tab.text.toString().trim())
        }
    }
}
