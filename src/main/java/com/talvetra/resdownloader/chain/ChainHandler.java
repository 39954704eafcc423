/*
 * Base for one step in a handler chain. A subclass's handle() processes a DynamicResourceItem and
 * returns whether the step succeeded, recording failures in the ChainModel it was given.
 * setChainModel must be called before setErrorMsg or setException, because both forward to that
 * model. An optional ChainCallback receives the step's progress reports.
 */
package com.talvetra.resdownloader.chain;

import com.talvetra.resdownloader.DynamicResourceItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class ChainHandler {

    public interface ChainCallback {

        void onProcess(float progress, double percent, ChainHandler chainHandler);

    }

    public abstract boolean handle(DynamicResourceItem dynamicResourceItem);

    public final static int GRAVITY_ONE = 1;
    public final static int GRAVITY_TWO = 2;
    public final static int GRAVITY_THREE = 3;
    public final static int GRAVITY_FOUR = 4;
    public final static int GRAVITY_FIVE = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {

    }

    public final String mName;
    public ChainModel mChainModel;
    public ChainCallback mChainCallback;
    /**
     * Defaults to GRAVITY_ONE; DownloadPatchHandler sets GRAVITY_THREE in both of its
     * constructors.
     */
    public int gravity = GRAVITY_ONE;

    public ChainHandler(String name) {
        this.mName = name;
    }

    /**
     * Throws NullPointerException if no ChainModel has been set yet.
     */
    public void setErrorMsg(int errorType, String errorMsg) {
        mChainModel.setErrorMsg(errorType, errorMsg);
    }

    public void setException(int errorType, Exception e) {
        mChainModel.setE(errorType, e);
    }

    public String getName() {
        return mName;
    }

    public ChainModel getChainModel() {
        return mChainModel;
    }

    public void setChainModel(ChainModel chainModel) {
        this.mChainModel = chainModel;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public ChainCallback getChainCallback() {
        return mChainCallback;
    }

    public void setChainCallback(ChainCallback chainCallback) {
        this.mChainCallback = chainCallback;
    }
}
