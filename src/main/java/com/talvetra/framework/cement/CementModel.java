package com.talvetra.framework.cement;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * One row of a {@link CementAdapter}: names its layout, makes the view holder for it and binds
 * itself to that holder.
 */
public abstract class CementModel<T extends CementViewHolder> {

    @LayoutRes
    public abstract int getLayoutRes();

    /**
     * The creator may hand out a subtype of T; the adapter only needs a CementViewHolder.
     */
    @NonNull
    public abstract CementAdapter.IViewHolderCreator<? extends T> getViewHolderCreator();

    public void bindData(@NonNull T holder) {
    }

    /**
     * Called instead of {@link #bindData(CementViewHolder)} when the change came with payloads;
     * by default it binds everything again.
     */
    public void bindData(@NonNull T holder, @Nullable List<Object> payloads) {
        bindData(holder);
    }

    /**
     * The holder is being recycled.
     */
    public void unbind(@NonNull T holder) {
    }

    public void attachedToWindow(@NonNull T holder) {
    }

    public void detachedFromWindow(@NonNull T holder) {
    }

    /**
     * Used when a list is replaced: models that are the same item keep their row.
     */
    public boolean isItemTheSame(@NonNull CementModel<?> item) {
        return equals(item);
    }

    /**
     * Used when a list is replaced: false rebinds the row.
     */
    public boolean isContentTheSame(@NonNull CementModel<?> item) {
        return false;
    }
}
