// Stand-in for Xiaomi push's com.xiaomi.push.service.receivers.NetworkStatusReceiver (Xiaomi push is
// not on Maven Central). There is no Xiaomi push service here to tell about network changes.
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** The SDK's network check that the app's task runs off the main thread; nothing to check here. */
    public static void a(NetworkStatusReceiver receiver, Context context) {
    }
}
