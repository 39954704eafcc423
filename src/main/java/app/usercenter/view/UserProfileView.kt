/*
 * Shows a loaded profile, or reacts when the profile request fails with status 400 or 403.
 */
package app.usercenter.view

import com.tellavo.framework.mvp.IView
import com.zenmerex.moxie.usercenter.bean.UserProfileInfo

interface UserProfileView : IView {
    fun showUserProfile(info: UserProfileInfo)
    fun onAccessDenied()
}
