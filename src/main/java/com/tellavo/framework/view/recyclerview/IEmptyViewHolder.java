/*
 * Supplies a list's empty-state view: its layout resource, creating the view under a parent for a
 * view type, and binding it.
 */
package com.tellavo.framework.view.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

/**
 * The view a list shows when it has no items: its layout, how it is made and how it is bound.
 */
public interface IEmptyViewHolder {

    View getItemView(ViewGroup parent, int viewType);

    @LayoutRes
    int getLayoutResId();

    void onBindItemView(View itemView);
}
