/*
 * Binds the additional media items of an AlbumMediaAdapter into a separate RecyclerView. It reuses
 * that adapter's labeled view holder, thumbnail size, corner radius, aspect ratio and selected
 * keys. Each bind fills the grid cell and routes its clicks back to the wrapped adapter, which
 * then refreshes the cell's state. Last, a label from the adapter's additional listener is shown,
 * or the label view is hidden.
 */
package app.gallery.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zenmerex.moxie.gallery.adapter.AlbumMediaAdapter;
import com.zenmerex.moxie.gallery.model.MediaItem;
import com.zenmerex.pep.R;

public class AdditionalItemAdapter extends RecyclerView.Adapter {
    public final AlbumMediaAdapter adapter;

    public AdditionalItemAdapter(AlbumMediaAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemCount() {
        // The count and the items bound below both come from the wrapped adapter, so this adapter
        // keeps no list of its own.
        return adapter.additionalItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlbumMediaAdapter.LabeledMediaViewHolder mediaViewHolder = (AlbumMediaAdapter.LabeledMediaViewHolder) holder;
        MediaItem media = AlbumMediaAdapter.getAdditionalItems(adapter).get(position);
        String itemId = media.displayObject();
        // True when the item's display id is absent from the wrapped adapter's selected keys; the
        // flag is passed to the grid bind as it is.
        boolean check = !adapter.selectedKeys.contains(itemId);

        mediaViewHolder.mediaGrid.bind(media, AlbumMediaAdapter.getThumbnailSize(adapter), check, AlbumMediaAdapter.getCornerRadius(adapter));
        // Clicks go to the wrapped adapter together with this holder, and the adapter then syncs
        // the cell's state for this media item.
        mediaViewHolder.mediaGrid.setItemListener(adapter, mediaViewHolder);
        adapter.updateGridState(media, mediaViewHolder.mediaGrid);

        String label = adapter.additionalListener.getActionLabel(media);
        // A null or empty label hides the label view with GONE so it takes no space; otherwise the
        // view is made visible and filled with the label.
        if (!TextUtils.isEmpty(label)) {
            TextView labelView = AlbumMediaAdapter.LabeledMediaViewHolder.getLabelView(mediaViewHolder);
            labelView.setVisibility(View.VISIBLE);
            // Each visibility change is also reported to VdsAgent right after it is applied to the
            // view.
            VdsAgent.onSetViewVisibility(labelView, View.VISIBLE);
            AlbumMediaAdapter.LabeledMediaViewHolder.getLabelView(mediaViewHolder).setText(label);
        } else {
            TextView labelView = AlbumMediaAdapter.LabeledMediaViewHolder.getLabelView(mediaViewHolder);
            labelView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(labelView, View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gallery_additional_item, parent, false);
        return new AlbumMediaAdapter.LabeledMediaViewHolder(view, AlbumMediaAdapter.getThumbnailSize(adapter), adapter.aspectRatio);
    }
}
