/*
 * Bridges RecyclerView's adapter callbacks to abstract methods a subclass fills in: creating,
 * binding, counting and typing rows each pass straight through to createViewHodler, bindData,
 * itemCount and itemViewType. It also holds one shared click listener that subclasses read when
 * they wire up their rows.
 */
package com.tellavo.zao.recorder.widget.dialog;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {
    public static final String TAG = "BaseAdapter";
    /**
     * Nothing here invokes it; a subclass such as DialogBtmListAdapter calls it from its row click
     * handlers and has to check it for null.
     */
    public OnItemClickListener mOnItemClickListener;


    public abstract int itemViewType(int position);

    public abstract int itemCount();


    public abstract void bindData(@NonNull BaseViewHolder holder, int position);

    public abstract BaseViewHolder createViewHodler(@NonNull ViewGroup parent, int viewType);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHodler(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindData(holder, position);
    }


    @Override
    public int getItemViewType(int position) {
        return itemViewType(position);
    }

    @Override
    public int getItemCount() {
        return itemCount();
    }


    public interface OnItemClickListener<T> {
        void onItemClicked(T option);
    }


}
