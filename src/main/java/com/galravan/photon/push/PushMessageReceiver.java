/*
 * Abstract base the app extends to take part in push: the SDK asks it which vendor pushes are
 * open, hands it tokens and commands, asks for notification icons and lets it intercept a
 * notification before it shows. The default methods send vendor registration results to onCommand,
 * intercept nothing, use the app's own icon and download the large icon over the network, so
 * getLargeIcon must run off the main thread.
 */
package com.galravan.photon.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.galravan.photon.push.notification.MoNotify;
import com.galravan.photon.push.util.AppInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's side of push: which vendor pushes are open, the tokens and commands they report,
 * the notification icons, and a last say before a notification shows.
 */
public abstract class PushMessageReceiver {

    public abstract boolean isOppoPushOpen();

    public abstract boolean isHuaweiPushOpen();

    public abstract boolean isVivoPushOpen();

    public abstract boolean isMeizuPushOpen();

    public abstract boolean isMiPushOpen();

    public abstract void onToken(int platform, String plugInPlatform, String token);

    public abstract void onCommand(int platform, int cmd, String datas);

    /**
     * A vendor push registered (or failed to): reported to the app as a command of that platform.
     */
    public void onThirdPushRegisterResult(int regType, int code, String token) {
        // regType becomes the platform, code the command and token the data; for example
        // onThirdPushRegisterResult(3, 0, "tok") arrives as onCommand(3, 0, "tok").
        onCommand(regType, code, token);
    }

    /**
     * Returns true when the app has handled the notification itself, so it is not shown.
     */
    public boolean onNotificationShow(MoNotify notify) {
        return false;
    }

    /** The app's own icon unless the app names another. */
    public int getSmallIcon(String action) {
        // The action argument is ignored here; a subclass override can use it.
        return AppInfo.context.getApplicationInfo().icon;
    }

    /** The notification's large icon, loaded from its URL; null when it has none. */
    public Bitmap getLargeIcon(String icon) throws IOException {
        if (TextUtils.isEmpty(icon)) {
            return null;
        }
        // Both timeouts are 10 seconds; connection or HTTP errors throw IOException to the caller,
        // and data that is not an image decodes to null.
        HttpURLConnection conn = (HttpURLConnection) new URL(icon).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed before the connection is disconnected in the outer finally.
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
