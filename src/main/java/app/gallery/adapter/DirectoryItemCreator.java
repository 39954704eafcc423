/*
 * Creates a DirectoryItemModel.DirectoryViewHolder from an inflated view when the Cement adapter
 * asks for one; the model passed to the constructor is not kept.
 */
package app.gallery.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.cement.CementViewHolder;

public class DirectoryItemCreator implements CementAdapter.IViewHolderCreator {
    public DirectoryItemCreator(DirectoryItemModel directoryItemModel) {
    }

    @NonNull
    @Override
    public CementViewHolder create(@NonNull View view) {
        return new DirectoryItemModel.DirectoryViewHolder(view);
    }
}
