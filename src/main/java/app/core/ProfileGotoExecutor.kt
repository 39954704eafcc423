/*
 * Handles the "profile" jump action by opening the user center for the id parameter.
 */
package app.core

import android.content.Context
import com.tellavo.framework.pageGoto.IGotoExecutor
import com.zenmerex.moxie.usercenter.view.UserCenterActivity

/**
 * 我的 action ,跳转个人主页
 */
internal class ProfileGotoExecutor : IGotoExecutor {
    override val action: String
        get() = "profile"

    override fun execute(context: Context, params: Map<String, String>) {
        val userId = params.get("id")
        // Without an "id" parameter, the action does nothing.
        if (userId != null) {
            UserCenterActivity.start(context, userId)
        }
    }
}
