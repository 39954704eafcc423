/*
 * Sends a set_alias action carrying the alias and this app's package name to the connection's
 * executor; nothing is sent when no executor is available, and the returned bundle is ignored.
 */
package com.galravan.photon.push;

import android.os.Bundle;

import com.galravan.photon.push.channel.ActionExecutor;
import com.galravan.photon.push.util.AppInfo;

public final class SetAliasTask implements Runnable {

    public String alias;

    public SetAliasTask(String alias) {
        this.alias = alias;
    }

    @Override
    public final void run() {
        ActionExecutor executor = ChannelBridge.connection.getExecutor();
        if (executor != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_alias", alias);
            bundle.putString("key_pkg", AppInfo.getPackageName());
            executor.execute(bundle, "set_alias");
        }
    }
}
