/*
 * Binds a media cursor to a RecyclerView grid of photos and manages which photos the user has
 * selected. When declarationText is non-empty, a header row is shown first, and toCursorPosition
 * and getItemCount shift cursor rows down by one to make room for it. onCreateViewHolder picks a
 * layout and holder by view type, and bindViewHolder dispatches by holder class. Media cells are
 * parsed from the cursor, and their check and number badges are drawn from selectedPhotos. Taps on
 * a cell come back through MediaGridListener into togglePhoto, which edits selectedPhotos in place
 * after the filters pass and then redraws every row. selectedPhotos and filters must be set to
 * non-null lists before cells are bound or tapped.
 */
package com.zenmerex.moxie.gallery.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.moxie.gallery.entity.Photo;
import com.zenmerex.moxie.gallery.widget.MediaGrid;
import com.zenmerex.pep.R;

import app.gallery.core.media.filter.FilterResult;
import app.gallery.core.media.filter.MediaFilter;
import app.gallery.core.media.util.PhotoParser;

import java.util.List;

public class AlbumMediaCursorAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> implements MediaGrid.MediaGridListener {

    /**
     * Selection in the order it was made; in multi-select mode, a photo's index plus one is the
     * number shown on its cell.
     */
    public List<Photo> selectedPhotos;
    /**
     * When false, taps do not change the selection. In single-select mode it also hides the check
     * box, since the box is shown only when this is false.
     */
    public boolean checkable;
    public List<MediaFilter> filters;
    /**
     * Above 1, multi-select is used with this as the cap; at 1 or below, a tap replaces the single
     * selection.
     */
    public int maxCount;
    public String declarationText;

    /**
     * Implemented by the hosting Context, which the type 1 click handler finds with an instanceof
     * check.
     */
    public interface OnDeclarationClickListener {
        void onDeclarationClick();
    }

    public boolean hasDeclaration() {
        return !TextUtils.isEmpty(declarationText);
    }

    @Override
    public int toCursorPosition(int viewHolderPosition) {
        if (hasDeclaration()) {
            return viewHolderPosition - 1;
        }
        return viewHolderPosition;
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        if (hasDeclaration()) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position, @Nullable Cursor cursor) {
        // 3: declaration header, 2: media item
        if (hasDeclaration() && position == 0) {
            return 3;
        }
        return 2;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position) {
        // The ItemHolder and DeclarationHolder hooks are empty here; only media cells get bound
        // unless a subclass overrides them.
        if (viewHolder instanceof ItemHolder) {
            onBindItemHolder((ItemHolder) viewHolder, cursor, position);
        } else if (viewHolder instanceof MediaHolder) {
            onBindMediaHolder((MediaHolder) viewHolder, cursor, position);
        } else if (viewHolder instanceof DeclarationHolder) {
            onDeclarationHolder((DeclarationHolder) viewHolder, cursor, position);
        }
    }

    protected void onBindItemHolder(ItemHolder holder, Cursor cursor, int position) {

    }

    protected void onDeclarationHolder(DeclarationHolder holder, Cursor cursor, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 1 and 2 inflate the same grid layout. Type 1 gets a plain ItemHolder whose click
        // is forwarded to the host's onDeclarationClick, while the default type gets a
        // MediaHolder.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_media_grid, parent, false);
            holder = new ItemHolder(itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (v.getContext() instanceof OnDeclarationClickListener) {
                        ((OnDeclarationClickListener) v.getContext()).onDeclarationClick();
                    }
                }
            });
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gallery_declaration, parent, false);
            holder = new DeclarationHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_media_grid, parent, false);
            holder = new MediaHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onPhotoClick(Photo photo, View photoView, RecyclerView.ViewHolder viewHolder, boolean shouldCrop) {
        // photoView and shouldCrop do not affect the result; only checkable decides whether the
        // tap toggles selection.
        if (checkable) {
            togglePhoto(photo, viewHolder);
        }
    }

    @Override
    public void togglePhoto(Photo photo, RecyclerView.ViewHolder viewHolder) {
        // In multi-select mode, an unselected photo is added only while under maxCount and passing
        // every filter, and tapping a selected photo removes it. Badge numbers are recomputed on
        // bind, so removing A from the selection A, B, C renumbers B to 1 and C to 2.
        if (maxCount > 1) {
            if (selectedPhotos.indexOf(photo) < 0) {
                if (selectedPhotos.size() < maxCount && passesFilters(viewHolder.itemView.getContext(), photo)) {
                    selectedPhotos.add(photo);
                    // A full refresh is needed because other cells' numbers and check-box
                    // visibility depend on the size of the selection.
                    notifyDataSetChanged();
                }
            } else {
                selectedPhotos.remove(photo);
                notifyDataSetChanged();
            }
        } else {
            // In single-select mode, tapping the selected photo clears the selection, and tapping
            // any other photo that passes the filters replaces it.
            if (selectedPhotos.contains(photo)) {
                //已经选中，点击取消选中
                selectedPhotos.remove(photo);
                notifyDataSetChanged();
            } else {
                if (passesFilters(viewHolder.itemView.getContext(), photo)) {
                    selectedPhotos.clear();
                    selectedPhotos.add(photo);
                    notifyDataSetChanged();
                }
            }
        }
    }

    public final boolean passesFilters(Context context, Photo photo) {
        // Filters run in list order. The first one that returns a non-null result has it handed to
        // FilterResult.handle and rejects the photo, so later filters do not run; an empty list
        // passes every photo.
        for (MediaFilter filter : filters) {
            FilterResult result = filter.filter(photo);
            if (result != null) {
                FilterResult.handle(context, result);
                return false;
            }
        }
        return true;
    }

    protected void onBindMediaHolder(MediaHolder holder, Cursor cursor, int position) {
        // The photo is read from the cursor's current row, and position is not used. A failed
        // parse gets a placeholder Photo with a null path, so the cell still binds.
        Photo item = PhotoParser.parse(cursor, false);
        if (item == null) {
            item = new Photo((String) null);
        }
        holder.grid.bindMedia(item, 0);
        holder.grid.setListener(this, holder);

        // A selected photo shows its 1-based order. Unselected cells hide the check box once the
        // cap is reached, for example when maxCount is 3 and 3 photos are chosen.
        if (maxCount > 1) {
            int index = selectedPhotos.indexOf(item);
            if (index >= 0) {
                holder.grid.setCheckVisible(true);
                holder.grid.setIndexVisible(true);
                holder.grid.setCheckedNum(index + 1);
                holder.grid.setChecked(true);
            } else {
                holder.grid.setIndexVisible(false);
                holder.grid.setCheckVisible(selectedPhotos.size() < maxCount);
                holder.grid.setChecked(false);
            }
        } else {
            holder.grid.setIndexVisible(false);
            holder.grid.setCheckVisible(!checkable);
            holder.grid.setChecked(selectedPhotos.contains(item));
        }
        //没有显示路径时，照片不可选中
        if (TextUtils.isEmpty(holder.grid.getDisplayPath())) {
            holder.grid.setCheckVisible(false);
            holder.grid.setIndexVisible(false);
        }
    }

    public static class MediaHolder extends RecyclerView.ViewHolder {

        public MediaGrid grid;

        public MediaHolder(View itemView) {
            super(itemView);
            // The cast requires the root of layout_media_grid to be a MediaGrid, and it throws
            // ClassCastException otherwise.
            grid = (MediaGrid) itemView;
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    public static class DeclarationHolder extends RecyclerView.ViewHolder {

        public DeclarationHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
