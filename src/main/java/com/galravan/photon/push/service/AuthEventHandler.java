/*
 * Stops the owning PushService when an authentication event carries a rejection code and ignores
 * every other code.
 */
package com.galravan.photon.push.service;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.AuthEventListener;

public final class AuthEventHandler implements AuthEventListener {
    public PushService service;

    public AuthEventHandler(PushService service) {
        this.service = service;
    }

    @Override
    public final void onAuthEvent2(int event) {
        // Authentication rejected: stop the push service
        if (event == 409 || event == 403) {
            MDLog.i("MoPush-IM", "PushService stopSelf onAuthEvent(%d)", event);
            service.stopSelf();
        }
    }
}
