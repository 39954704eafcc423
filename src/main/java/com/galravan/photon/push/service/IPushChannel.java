/*
 * Remote interface of the push service: one command with a bundle, answered with a bundle.
 */
package com.galravan.photon.push.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The push service's remote interface: one command with a bundle, answered with a bundle.
 */
public interface IPushChannel extends IInterface {

    Bundle sendCommand(Bundle bd, String msg) throws RemoteException;

    default Bundle executeAction(Bundle extras, String action) throws RemoteException {
        // The action name is passed as the command's message string.
        return sendCommand(extras, action);
    }
}
