/*
 * Counterpart of SetAliasTask that sends an unset_alias action with the same alias and
 * package-name keys, doing nothing when the connection has no executor and discarding the returned
 * bundle.
 */
package com.galravan.photon.push;

import android.os.Bundle;

import com.galravan.photon.push.channel.ActionExecutor;
import com.galravan.photon.push.util.AppInfo;

public final class UnsetAliasTask implements Runnable {

    public String alias;

    public UnsetAliasTask(String alias) {
        this.alias = alias;
    }

    @Override
    public final void run() {
        ActionExecutor executor = ChannelBridge.connection.getExecutor();
        if (executor != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_alias", alias);
            bundle.putString("key_pkg", AppInfo.getPackageName());
            executor.execute(bundle, "unset_alias");
        }
    }
}
