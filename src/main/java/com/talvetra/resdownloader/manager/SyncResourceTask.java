/*
 * Holds a batch of resource items with a background flag and an optional listener, passes itself
 * to the shared SyncResourceCenter on execute, and relays failure, progress and success events to
 * that listener.
 */
package com.talvetra.resdownloader.manager;

import com.talvetra.resdownloader.DynamicResourceItem;
import com.talvetra.resdownloader.DynamicResourceUtil;
import com.talvetra.resdownloader.ModelLoadCallback;

public class SyncResourceTask {
    public final DynamicResourceItem[] mItems;
    public boolean isBackground;
    public ModelLoadCallback mOuterCallback;

    /**
     * Varargs keep a passed array as is, so the caller's array is shared; a call with no items
     * gives an empty array.
     */
    public SyncResourceTask(DynamicResourceItem... items) {
        mItems = items;
    }

    private void handleInternal() {
        SyncResourceCenter.getInstance().execute(this);
    }

    private void showSuccessToast() {
        if (!DynamicResourceUtil.isUserTask(this)) return;
    }

    public void execute() {
        handleInternal();
    }

    public void onFailed(final int errorCode, final String errorMsg) {
        // Events that arrive while no callback is set are dropped.
        if (mOuterCallback != null) mOuterCallback.onFailed(errorCode, errorMsg);
    }

    public void onProcess(int percent, double value) {
        if (mOuterCallback != null) mOuterCallback.onProcess(percent, value);
    }

    public void onSuccess() {
        if (mOuterCallback != null) mOuterCallback.onSuccess();
        showSuccessToast();
    }

    public void setBackground(boolean isBackground) {
        this.isBackground = isBackground;
    }

    public void setCallback(ModelLoadCallback outerCallback) {
        mOuterCallback = outerCallback;
    }

}
