/*
 * Base for hooks that find views in a view holder and attach event handling to them: subclasses
 * return one view from onBind or several from onBindMany, both null by default, and onEvent
 * attaches the handler given the holder and its adapter.
 */
package com.talvetra.framework.cement.eventhook;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.cement.CementModel;
import com.talvetra.framework.cement.CementViewHolder;

import java.util.List;

/**
 * 定义EventHook，用于绑定View和事件处理回调
 */
public abstract class EventHook <VH extends CementViewHolder> {

    @NonNull
    public final Class<VH> clazz;

    public EventHook(@NonNull Class<VH> clazz) {
        this.clazz = clazz;
    }

    @Nullable
    public View onBind(@NonNull VH viewHolder) {
        return null;
    }

    @Nullable
    public List<? extends View> onBindMany(@NonNull VH viewHolder) {
        return null;
    }

    public abstract void onEvent(@NonNull View view, @NonNull VH viewHolder, @NonNull CementAdapter adapter);

    /**
     * Looks up the model at the holder's current adapter position at call time, not the position
     * it was bound at.
     */
    public final CementModel getRawModel(@NonNull VH viewHolder, @NonNull CementAdapter adapter) {
        return adapter.getModel(viewHolder.getAdapterPosition());
    }

}
