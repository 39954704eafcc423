package com.talvetra.framework.cement.eventhook;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.cement.CementModel;
import com.talvetra.framework.cement.CementViewHolder;

/**
 * 长按事件
 */
public abstract class OnLongClickEventHook<VH extends CementViewHolder> extends EventHook <VH> {

    public OnLongClickEventHook(@NonNull Class<VH> clazz) {
        super(clazz);
    }

    @Override
    public void onEvent(@NonNull View view, @NonNull VH viewHolder, @NonNull CementAdapter adapter) {
        // The position is read on each long press, not captured at bind time, so later moves of
        // the item are followed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int adapterPosition = viewHolder.getAdapterPosition();
                CementModel cementModel = adapter.getModel(adapterPosition);
                // Returns false when the position is gone or has no model, so the press is not
                // consumed. Otherwise the subclass's result decides whether it is consumed.
                return adapterPosition != RecyclerView.NO_POSITION && cementModel != null
                        && OnLongClickEventHook.this.onLongClick(v, viewHolder, adapterPosition, cementModel);
            }
        });
    }

    /**
     * 绑定View和ViewHolder的长按事件
     *
     * @param view the view that was long-clicked
     * @param holder the view holder
     * @param position the item's current adapter position
     * @param item the item object at the given position
     */
    public abstract boolean onLongClick(@NonNull View view, @NonNull VH holder, int position, @NonNull CementModel item);
}
