/*
 * Maps the shared element of a return transition to the grid cell of the media item at a fixed
 * position. It finds the holder at that position plus the adapter's extra item count and uses the
 * media's itemId as the transition name. Then it replaces the names list and the element map with
 * just that one entry.
 */
package app.gallery.fragment;

import android.app.SharedElementCallback;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment;
import com.zenmerex.moxie.gallery.model.MediaItem;

import java.util.List;
import java.util.Map;

public class ReenterSharedElementCallback extends SharedElementCallback {
    public final MediaPickerFragment fragment;
    public final int position;

    public ReenterSharedElementCallback(MediaPickerFragment fragment, int index) {
        this.fragment = fragment;
        position = index;
    }


    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        super.onMapSharedElements(names, sharedElements);
        View view = null;
        // adapter positions are shifted by the extra items shown before the media items
        RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(position + fragment.mediaAdapter.getExtraItemCount());
        // The holder is null when that row is not laid out, for example when scrolled away; then
        // no view is mapped but the name still is.
        if (holder != null) {
            view = holder.itemView;
        }
        MediaItem media = fragment.mediaAdapter.getMediaItemAt(position);
        String transitionName = null;
        if (media != null) {
            transitionName = media.itemId();
        }

        // names ends up with exactly one entry, which is null when no media exists at the
        // position.
        if (names != null) {
            names.clear();
            names.add(0, transitionName);
        }

        if (sharedElements != null) {
            sharedElements.clear();
            // Mapping only when the view exists keeps a null view out of the map.
            if (view != null) {
                sharedElements.put(transitionName, view);
            }
        }
    }
}
