/*
 * Base of every row: gives its layout and a holder creator, and gets bind, unbind and window
 * callbacks through CementViewHolder. It also decides how rows match when the adapter replaces its
 * list. Ids without a given value count down from -1 across all instances, so they stay apart from
 * any non-negative ids that callers pass.
 */
package com.talvetra.framework.cement;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One row of a {@link CementAdapter}: names its layout, makes the view holder for it and binds
 * itself to that holder.
 */
public abstract class CementModel<T extends CementViewHolder> {

    /**
     * getAndDecrement hands out the current value, so the first model gets -1, the next -2, and so
     * on. Models made on different threads never share one.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(-1);

    /**
     * Identifies the item when a list is replaced; without one given, each model gets its own.
     */
    private final long id;

    public CementModel() {
        this(NEXT_ID.getAndDecrement());
    }

    public CementModel(long id) {
        this.id = id;
    }

    @LayoutRes
    public abstract int getLayoutRes();

    /**
     * The creator may hand out a subtype of T; the adapter only needs a CementViewHolder.
     */
    @NonNull
    public abstract CementAdapter.IViewHolderCreator<? extends T> getViewHolderCreator();

    public void bindData(T holder) {
    }

    /**
     * Called instead of {@link #bindData(CementViewHolder)} when the change came with payloads;
     * by default it binds everything again.
     */
    public void bindData(T holder, List<Object> payloads) {
        // CementViewHolder calls this only with a non-empty payload list.
        bindData(holder);
    }

    /**
     * The holder is being recycled.
     */
    public void unbind(T holder) {
    }

    public void attachedToWindow(T holder) {
    }

    public void detachedFromWindow(T holder) {
    }

    /**
     * Used when a list is replaced: models that are the same item keep their row. By default the
     * same item is a model of the same class with the same id.
     */
    public boolean isItemTheSame(CementModel<?> item) {
        // Comparing classes makes two models with the same id but different classes count as
        // different items.
        return getClass() == item.getClass() && id == item.id;
    }

    /**
     * Used when a list is replaced: false rebinds the row.
     */
    public boolean isContentTheSame(CementModel<?> item) {
        return false;
    }
}
