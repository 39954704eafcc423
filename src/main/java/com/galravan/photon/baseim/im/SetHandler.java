/*
 * Routes an incoming packet to the child handler registered under its namespace. Packets with an
 * empty or unregistered namespace report no match.
 */
package com.galravan.photon.baseim.im;

import android.text.TextUtils;

import androidx.annotation.CallSuper;

import java.util.HashMap;
import java.util.Map;

public class SetHandler implements IMessageHandler {

    public Map<String, IMessageHandler> mMessageHandlers= new HashMap<>();

    @CallSuper
    @Override
    public boolean matchReceive(IMJPacket packet) throws Exception {
        String command = packet.getNameSpace();
        if (TextUtils.isEmpty(command)){
            return false;
        }

        IMessageHandler handler = mMessageHandlers.get(command);
        if (handler!=null){
            if(handler.matchReceive(packet))
                return true;
            else
                return false;
        }

        return false;
    }

    public void registerHandler(String nameSpace, IMessageHandler messageHandler){
        // One handler per namespace: registering the same namespace again replaces the earlier
        // handler.
        mMessageHandlers.put(nameSpace, messageHandler);
    }

}
