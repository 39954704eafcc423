/*
 * Handles a tap on a media grid cell that goes through the check path. It does nothing without a
 * media item, and shows the item's invalid cause instead of proceeding. Otherwise it calls
 * onItemCheck only when a listener exists and the item is enabled.
 */
package app.gallery.toolbar;

import android.view.View;

import app.gallery.filter.IncapableCause;

import com.tellavo.framework.ext.MClickListener;
import com.zenmerex.moxie.gallery.widget.MediaGrid;

public class MediaGridPreviewClickListener extends MClickListener {
    public final MediaGrid grid;

    /**
     * The interval is handed to MClickListener, which delivers clicks through onSingleClick.
     */
    public MediaGridPreviewClickListener(MediaGrid grid, long interval) {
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
        // A disabled item is dropped silently here, while MediaGridSelectClickListener forwards
        // the enabled flag instead.
        if (MediaGrid.getListener(grid) != null && MediaGrid.isItemEnabled(grid)) {
            MediaGrid.getListener(grid).onItemCheck(MediaGrid.getMediaItem(grid), MediaGrid.getViewHolder(grid));
        }
    }
}
