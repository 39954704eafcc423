/*
 * Turns the generic hook into a click hook: onEvent installs a click listener on the given view,
 * and each click resolves the holder's current adapter position and model before handing both to
 * the subclass's onClick.
 */
package com.talvetra.framework.cement.eventhook;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.cement.CementModel;
import com.talvetra.framework.cement.CementViewHolder;

/**
 * 点击事件
 */
public abstract class OnClickEventHook<VH extends CementViewHolder> extends EventHook<VH>{

    public OnClickEventHook(@NonNull Class<VH> clazz) {
        super(clazz);
    }

    @Override
    public void onEvent(@NonNull View view, @NonNull VH viewHolder, @NonNull CementAdapter adapter) {
        // The listener captures this holder and adapter, so a later onEvent call on the same view
        // replaces the earlier listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent.onClick is told of every click, including clicks that are then dropped
                // below.
                VdsAgent.onClick(this, v);
                // Position and model are read at click time because the holder may have moved or
                // been unbound since the listener was set.
                int adapterPosition = viewHolder.getAdapterPosition();
                CementModel cementModel = adapter.getModel(adapterPosition);
                // A click is ignored when the holder has no adapter position or no model exists
                // there.
                if (adapterPosition != RecyclerView.NO_POSITION && cementModel != null) {
                    OnClickEventHook.this.onClick(v, viewHolder, adapterPosition, cementModel);
                }
            }
        });
    }

    /**
     * 绑定View和ViewHolder的点击事件
     *
     * @param view the view that was clicked
     * @param holder the view holder
     * @param position the item's current adapter position
     * @param item the item object at the given position
     */
    public abstract void onClick(@NonNull View view, @NonNull VH holder, int position, @NonNull CementModel item);
}
