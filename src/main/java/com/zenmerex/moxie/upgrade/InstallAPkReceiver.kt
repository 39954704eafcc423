/*
 * Handles a DownloadManager completion broadcast. It looks up the finished download by id, limited
 * to successful ones, and if its local path ends in .apk it launches the system package installer
 * for that file. On Android N and above the file is shared through a FileProvider content URI with
 * read permission granted. Older versions get a plain file URI.
 */
package com.zenmerex.moxie.upgrade

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.FileProvider
import app.device.AppStorage
import app.update.AppInitializer
import com.growingio.android.sdk.autoburry.VdsAgent
import java.io.File

class InstallAPkReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        VdsAgent.onBroadcastServiceIntent(intent)
        // A broadcast without this extra yields id 0L. A null intent leaves null here, and the !!
        // below then throws.
        val completeDownLoadId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L)

        val downloadManager =
            AppStorage.application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val query = DownloadManager.Query().setFilterById(completeDownLoadId!!)
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL)
        val cursor = downloadManager.query(query) ?: return
        // If no successful download matches the id, the cursor is empty and nothing is launched.
        if (cursor.moveToFirst()) {
            val mimeString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
            val uri = mimeString?.replace("file://", "")
            if (!TextUtils.isEmpty(uri)) {
                if (uri!!.endsWith(".apk")) {
                    val apkFile = File(uri)
                    val install = Intent()
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    install.action = Intent.ACTION_VIEW
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val contentUri = FileProvider.getUriForFile(AppStorage.application, AppInitializer.fileProviderAuthority, apkFile)
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        install.setDataAndType(contentUri, "application/vnd.android.package-archive")
                    } else {
                        install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
                    }
                    AppStorage.application.startActivity(install)
                }
            }
            cursor.close()
        }
        cursor.close()
    }
}
