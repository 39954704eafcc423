/*
 * Callback contract with two events: a reset, and the selection of a dress video action.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.bean.DressVideoActionBriefInfo

interface DressVideoActionListener {
    fun onReset()
    fun onActionSelected(action: DressVideoActionBriefInfo)
}
