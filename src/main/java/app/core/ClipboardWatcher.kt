/*
 * Saves text copied to the clipboard as a self-share code, but only while AppStateHolder reports
 * the app in the foreground; it reaches ClipboardManager through the AppInitializer's moxieApp.
 */
package app.core

import android.content.ClipboardManager
import app.storage.lifecycle.AppStateHolder
import app.share.ShareHelper

/** 剪贴板变更监听：前台下读取剪贴板文本保存为自分享码。 */
class ClipboardWatcher(private val holder: AppInitializer) : ClipboardManager.OnPrimaryClipChangedListener {
    override fun onPrimaryClipChanged() {
        if (!AppStateHolder.appForeground) {
            return
        }
        val clipboardManager = holder.moxieApp.getSystemService("clipboard") as? ClipboardManager ?: return
        val primaryClip = clipboardManager.getPrimaryClip() ?: return
        // Only the first item is read; an item with no text, such as a URI-only clip, saves
        // nothing.
        val itemAt = primaryClip.getItemAt(0) ?: return
        itemAt.getText()?.let {
            ShareHelper.saveSelfShareCode(it.toString())
        }
    }
}
