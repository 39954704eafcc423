/*
 * Registers an existing image file with the system gallery and broadcasts a media scan request for
 * it.
 */
package com.tellavo.framework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class ImageTricks {

  public static Uri putBitmapIntoGalleryAndGetUri(Context context, File imageFile, String fileProvider) {
    // 通知相册更新
    if (imageFile != null && imageFile.exists() && imageFile.isFile()){
      // The current time is passed along with the file.
      AlbumNotifyUtils.insertImageToMedia(System.currentTimeMillis(), imageFile);
      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      // From API 24, the scan intent carries a content URI built from the given FileProvider
      // authority, with read permission granted. Older versions use a plain file URI.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intent.setData(FileProvider.getUriForFile(context, fileProvider, imageFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } else {
        intent.setData(Uri.fromFile(imageFile));
      }
      context.sendBroadcast(intent);
    }
    return null;
  }

}
