/*
 * Moves the directory popup's single selection to the tapped row. It clears the flag on the model
 * at the popup's current selectedIndex and flags the tapped model. It then refreshes both rows,
 * stores the new adapter position and directory key in the popup, and reports the choice to the
 * popup's listener.
 */
package app.gallery.toolbar;

import android.view.View;

import androidx.annotation.NonNull;

import app.gallery.adapter.DirectoryItemModel;

import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.cement.CementModel;
import com.talvetra.framework.cement.CementViewHolder;

public class DirectoryItemClickListener implements CementAdapter.OnItemClickListener {
    public final DirectoryPopupWindow popup;

    public DirectoryItemClickListener(DirectoryPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> itemModel) {
        if (itemModel instanceof DirectoryItemModel) {
            DirectoryItemModel directoryItemModel = (DirectoryItemModel) itemModel;
            DirectoryItemModel oldSelectedItem = (DirectoryItemModel) DirectoryPopupWindow.getAdapter(popup).getModel(popup.selectedIndex);
            if (oldSelectedItem != null) {
                oldSelectedItem.selected = false;
            }
            directoryItemModel.selected = true;
            // selectedIndex stays -1 until a row is selected, so there may be no old row to
            // refresh. The old row has to be refreshed here, before selectedIndex is overwritten
            // below.
            if (popup.selectedIndex >= 0) {
                DirectoryPopupWindow.getAdapter(popup).notifyItemChanged(popup.selectedIndex, 0);
            }
            popup.selectedIndex = position;
            DirectoryPopupWindow.setSelectedName(popup, directoryItemModel.directory.key);
            DirectoryPopupWindow.getAdapter(popup).notifyItemChanged(popup.selectedIndex, 0);
            if (DirectoryPopupWindow.getListener(popup) != null) {
                // Passes the model's own position, which is its index in the list given to
                // setDirectories, not the adapter position. For example, with [a, null, b],
                // tapping b reports 2 while selectedIndex becomes 1.
                DirectoryPopupWindow.getListener(popup).onDirectorySelected(directoryItemModel.position, directoryItemModel.directory);
            }
        }
    }
}
