/*
 * Opens the group item's goto target with its searchType added as a query parameter. The separator
 * is chosen by whether a query is already present: "a?x=1" becomes "a?x=1&search_type=2", and "a"
 * becomes "a?search_type=2".
 */
package app.home.ui

import android.text.TextUtils
import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.pageGoto.GotoHandler
import com.zenmerex.moxie.home.bean.HomeGotoGroupItem

class GotoGroupClickListener(val item: HomeGotoGroupItem) : MClickListener() {
    override fun onSingleClick(view: View) {
        var gotoStr = item.gotoStr
        if (!TextUtils.isEmpty(gotoStr)) {
            gotoStr = if (gotoStr.contains("?")) {
                gotoStr + "&search_type=" + item.searchType
            } else {
                gotoStr + "?search_type=" + item.searchType
            }
        }
        // An empty target is passed on unchanged, without the parameter.
        GotoHandler.executeGoto(view.context, gotoStr)
    }

}
