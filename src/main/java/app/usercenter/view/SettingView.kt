/*
 * Receives the settings list, the first switch state and the switch state after an update, each
 * from its own subscriber.
 */
package app.usercenter.view

import com.tellavo.framework.mvp.IView
import com.zenmerex.moxie.usercenter.bean.SettingListInfo
import com.zenmerex.moxie.usercenter.bean.SettingSwitchInfo

interface SettingView: IView {
    fun onSettingListLoaded(info: SettingListInfo)
    fun onSettingSwitchLoaded(info: SettingSwitchInfo)
    fun onSettingSwitchUpdated(info: SettingSwitchInfo)
}
