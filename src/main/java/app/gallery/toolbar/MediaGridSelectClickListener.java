/*
 * Handles a tap on a media grid cell that goes through the item-click path. A missing media item
 * is ignored, and an invalid item has its cause shown and stops there. Otherwise the listener gets
 * onItemClick even for a disabled item, with the enabled flag passed along.
 */
package app.gallery.toolbar;

import android.view.View;

import app.gallery.filter.IncapableCause;

import com.tellavo.framework.ext.MClickListener;
import com.zenmerex.moxie.gallery.widget.MediaGrid;

public class MediaGridSelectClickListener extends MClickListener {
    public final MediaGrid grid;

    public MediaGridSelectClickListener(MediaGrid grid, long interval) {
        super(interval);
        this.grid = grid;
    }

    @Override
    public void onSingleClick(View v) {
        if (MediaGrid.getMediaItem(grid) == null) {
            return;
        }
        IncapableCause cause = MediaGrid.getMediaItem(grid).checkValid();
        if (cause != null) {
            IncapableCause.show(v.getContext(), cause);
            return;
        }
        if (MediaGrid.getListener(grid) != null) {
            // Whether the item is enabled is not checked here; the receiver gets isItemEnabled as
            // its last argument and decides.
            MediaGrid.getListener(grid).onItemClick(MediaGrid.getMediaItem(grid), v, MediaGrid.getViewHolder(grid), MediaGrid.isItemEnabled(grid));
        }
    }
}
