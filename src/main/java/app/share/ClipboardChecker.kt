/*
 * Checks clipboard text against a remotely configured pattern; on a match it redeems the text as a
 * share code and clears the clipboard. Empty text, the user's own saved code and a missing pattern
 * all end the check early. ShareHelper.readClipboardShareCode passes this object as the callback
 * for the clipboard text.
 */
package app.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import app.config.AppConfig
import app.config.RemoteConfigKey
import app.device.AppStorage
import com.galravan.mdlog.MDLog
import java.util.regex.Pattern

object ClipboardChecker : (String) -> Unit {

    override fun invoke(content : String)  {

        if (TextUtils.isEmpty(content) || ShareHelper.isSelfShareCode(content)) return

        var regular = AppConfig.getValue(RemoteConfigKey.SHARE_REGULAR)
        if (TextUtils.isEmpty(regular)) return
        regular = regular!!

        // Slash delimiters are stripped from each end, so a configured "/ab[0-9]+/" compiles as
        // ab[0-9]+.
        if (regular.startsWith("/")) {
            regular = regular.substring(1, regular.length)
        }
        if (regular.endsWith("/")) {
            regular = regular.substring(0, regular.length - 1)
        }

        MDLog.d(ShareHelper.TAG, "检测到粘贴板内容：$content", null)
        val pattern = Pattern.compile(regular)
        val m = pattern.matcher(content)
        // find() succeeds on a match anywhere in the text, not only a whole-string match.
        if (m.find()) {
            MDLog.d(ShareHelper.TAG, "粘贴板内容符合正则表达式", null)
            ShareHelper.redeemShareCode(content)

            var systemService = AppStorage.application.getSystemService(Context.CLIPBOARD_SERVICE) ?: return
            val clipboardManager = if (systemService is ClipboardManager) systemService else null ?: return
            if (clipboardManager.primaryClip == null) return

            // Replacing the clip with empty text makes a later check stop early on empty content.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""))

        }
    }
}
