/*
 * Lists the share channels the app offers. Each channel is keyed by a desc string and has an
 * optional icon and display name. Display names are read from the application's string resources
 * when the enum is first loaded, so AppStorage.application must already be set by then. Each
 * constant can override isChannelAvailable and isThirdPart, and the defaults report available and
 * not third party. getShareWayByDesc maps a stored desc string back to its constant.
 */
package app.share

import app.device.AppStorage
import com.zenmerex.pep.R
import com.tencent.mm.opensdk.openapi.WXAPIFactory

enum class ShareWay(
    val desc: String,
    val iconRes: Int? = null,
    val displayName: String? = null
) {
    SHARE_WAY_WEIXIN("weixin", R.drawable.icon_wechat_share, AppStorage.application.getString(R.string.share_way_weixin_name)) {
        override fun isChannelAvailable(): Boolean {
            if (WeChatShare.api == null) {
                WeChatShare.api = WXAPIFactory.createWXAPI(AppStorage.application, "YOUR_WECHAT_APP_ID", true)
                WeChatShare.api?.registerApp("YOUR_WECHAT_APP_ID")
            }
            // Both WeChat entries use the one shared WeChatShare.api client and are available only
            // while the WeChat app is installed.
            return WeChatShare.api!!.isWXAppInstalled
        }

        override fun isThirdPart(): Boolean {
            return true
        }
    },
    SHARE_WAY_WEIXIN_FRIEND("weixin_friend", R.drawable.icon_wechat_circle_share, AppStorage.application.getString(R.string.share_way_weixin_friend_name)) {
        override fun isChannelAvailable(): Boolean {
            if (WeChatShare.api == null) {
                WeChatShare.api = WXAPIFactory.createWXAPI(AppStorage.application, "YOUR_WECHAT_APP_ID", true)
                WeChatShare.api?.registerApp("YOUR_WECHAT_APP_ID")
            }
            return WeChatShare.api!!.isWXAppInstalled
        }

        override fun isThirdPart(): Boolean {
            return true
        }
    },

    SHARE_WAY_QQ("qq", R.drawable.icon_qq_share, AppStorage.application.getString(R.string.share_way_qq_name)) {
        override fun isChannelAvailable(): Boolean {
            // QQ and Qzone check the same package, so they become available or unavailable
            // together.
            return ShareHelper.isAppInstalled(AppStorage.application, "com.tencent.mobileqq")
        }

        override fun isThirdPart(): Boolean {
            return true
        }
    },

    SHARE_WAY_QZONE("qzone", R.drawable.ic_share_qq_friend, AppStorage.application.getString(R.string.share_way_qzone_name)) {
        override fun isChannelAvailable(): Boolean {
            return ShareHelper.isAppInstalled(AppStorage.application, "com.tencent.mobileqq")
        }

        override fun isThirdPart(): Boolean {
            return true
        }
    },

    SHARE_WAY_SYS("system", R.drawable.icon_device_share, AppStorage.application.getString(R.string.more_share_way)),

    SHARE_WAY_COPY_LINK("copy_link", R.drawable.ic_share_link, AppStorage.application.getString(R.string.share_way_copy_link_name)),

    /**
     * Takes only a desc, so its icon and display name stay null, as they do for SHARE_WAY_OVERSEA.
     */
    SHARE_WAY_COPY_CODE("copy_code"),

    SHARE_WAY_OVERSEA("oversea");

    open fun isChannelAvailable(): Boolean = true
    open fun isThirdPart() = false

    companion object {
        @JvmStatic
        fun getShareWayByDesc(desc: String): ShareWay? {
            // Scans all constants in order and returns null when no desc matches, for example for
            // "wechat".
            return values().find { it.desc == desc }
        }
    }

}
