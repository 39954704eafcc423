/*
 * The common row holder type that BaseAdapter creates and binds; it only passes the row view up.
 */
package com.tellavo.zao.recorder.widget.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract  class BaseViewHolder extends RecyclerView.ViewHolder {


    public BaseViewHolder(View itemView) {
        super(itemView);
    }

}
