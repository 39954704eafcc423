/*
 * Implements every ModelLoadCallback method as a no-op, so a subclass overrides only the events it
 * needs.
 */
package com.talvetra.resdownloader;

public class ResourceCallbackAdapter implements ModelLoadCallback {

    @Override
    public void onProcess(int type, double percent) {

    }

    @Override
    public void onFailed(int responseError, String ex) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onProcessDialogClose() {

    }
}
