/*
 * Packages a NetworkStatusReceiver and a Context so that whichever thread later runs this Runnable
 * passes both to the receiver class's static method a.
 */
package app.network;

import android.content.Context;

import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

public class NetworkStatusTask implements Runnable {
    public final NetworkStatusReceiver receiver;
    public final Context context;

    public NetworkStatusTask(NetworkStatusReceiver networkStatusReceiver, Context context) {
        this.receiver = networkStatusReceiver;
        this.context = context;
    }

    @Override
    public void run() {
        NetworkStatusReceiver.a(this.receiver, this.context);
    }
}
