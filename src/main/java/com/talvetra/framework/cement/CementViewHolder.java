/*
 * Ties a view holder to the model it shows. bind stores the model, and unbind hands the holder to
 * it and clears it. Window attach and detach reach the model only while one is stored. The raw
 * CementModel type lets the holder pass itself to any model, unchecked.
 */
package com.talvetra.framework.cement;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * View holder of the cement list: remembers the model it is bound to, so the adapter can hand the
 * holder back to that model on recycle and on window attach / detach.
 */
public class CementViewHolder extends RecyclerView.ViewHolder {

    @Nullable
    private CementModel model;

    public CementViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    void bind(@NonNull CementModel model, @Nullable List<Object> payloads) {
        this.model = model;
        // A null or empty payload list means a full rebind. Otherwise the model can update only
        // what the payloads name.
        if (payloads == null || payloads.isEmpty()) {
            model.bindData(this);
        } else {
            model.bindData(this, payloads);
        }
    }

    @SuppressWarnings("unchecked")
    void unbind() {
        // A holder recycled before it was ever bound is skipped.
        if (model == null) {
            return;
        }
        model.unbind(this);
        // Clearing makes window callbacks after a recycle reach no model.
        model = null;
    }

    @SuppressWarnings("unchecked")
    void attachedToWindow() {
        if (model != null) {
            model.attachedToWindow(this);
        }
    }

    @SuppressWarnings("unchecked")
    void detachedFromWindow() {
        if (model != null) {
            model.detachedFromWindow(this);
        }
    }
}
