package app.core

import android.content.Context
import com.tellavo.framework.pageGoto.IGotoExecutor
import com.zenmerex.moxie.usercenter.view.UserCenterActivity

/**
 * 我的 action ,跳转个人主页
 */
internal class ProfileGotoExecutor : IGotoExecutor {
    override fun getAction(): String {
        return "profile"
    }

    /**
     * Without an "id" entry nothing happens.
     */
    override fun execute(context: Context, params: MutableMap<String, String>) {
        val userId = params.get("id")
        if (userId != null) {
            UserCenterActivity.a(context, userId)
        }
    }
}
