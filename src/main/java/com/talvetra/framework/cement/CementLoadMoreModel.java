/*
 * Holds one load-more state and turns each bind into one of three abstract callbacks. The owning
 * adapter changes the state through package-private setState. It can also push the state to a
 * holder on screen through applyState without a rebind.
 */
package com.talvetra.framework.cement;

import androidx.annotation.NonNull;

/**
 * The load-more row of a {@link HeaderFooterCementAdapter}: shows the state the adapter last set
 * ({@link #STATE_LOADING}, {@link #STATE_COMPLETE} or {@link #STATE_FAILED}).
 */
public abstract class CementLoadMoreModel<T extends CementViewHolder> extends CementModel<T> {

    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_FAILED = 2;

    /**
     * Starts as complete, so a row shown before any state is set binds as complete.
     */
    private int state = STATE_COMPLETE;

    public int getState() {
        return state;
    }

    /**
     * Package-private, so only classes in this package change the state.
     */
    void setState(int state) {
        this.state = state;
    }

    @Override
    public void bindData(T holder) {
        applyState(holder);
    }

    void applyState(@NonNull T holder) {
        switch (state) {
            case STATE_LOADING:
                onLoadMoreStart(holder);
                break;
            case STATE_FAILED:
                onLoadMoreFailed(holder);
                break;
            // Any value other than 0 or 2 is handled as complete.
            default:
                onLoadMoreComplete(holder);
                break;
        }
    }

    public abstract void onLoadMoreStart(@NonNull T holder);

    public abstract void onLoadMoreComplete(@NonNull T holder);

    public abstract void onLoadMoreFailed(@NonNull T holder);
}
