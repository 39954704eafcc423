/*
 * Implements every ModelLoadCallback method as a no-op, so a subclass can override only the events
 * it needs.
 */
package com.mm.mediasdk.cv.modelloader;

import com.talvetra.resdownloader.ModelLoadCallback;

public class ResourceCallbackAdapter implements ModelLoadCallback {
    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {

    }

    @Override
    public void onProcess(int totalPercent, double process) {

    }

    @Override
    public void onProcessDialogClose() {

    }


}
