/*
 * Cement list model for one photo directory row, showing the directory's cover, name, photo count
 * and a selected mark. bindData fills every view from the PhotoDirectory and the selected flag.
 * The payload variant does a full bind first and then reapplies the selected mark for an Integer
 * payload of 0. The holder finds its four views once and exposes them through static getters.
 */
package app.gallery.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.cement.CementModel;
import com.talvetra.framework.cement.CementViewHolder;
import com.zenmerex.pep.R;
import com.mm.mediasdk.utils.UIUtils;

import app.gallery.data.PhotoDirectory;
import app.glide.ImageLoader;

import java.util.List;

public class DirectoryItemModel extends CementModel {
    public PhotoDirectory directory;
    /**
     * Controls whether the selected mark is visible; a change only appears after the row is bound
     * again.
     */
    public boolean selected;
    public int position;

    public DirectoryItemModel(int position, @NonNull PhotoDirectory directory) {
        this.directory = directory;
        this.position = position;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_pop_gallery_directory_item;
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        DirectoryViewHolder viewHolder = (DirectoryViewHolder) holder;
        // A non-empty cover path is loaded at 60 by 60, each side converted through
        // UIUtils.getPixels; a null or empty path clears the image, so a recycled holder does not
        // keep another directory's cover.
        if (!TextUtils.isEmpty(directory.getCoverPath())) {
            String coverPath = directory.getCoverPath();
            ImageLoader imageLoader = new ImageLoader(coverPath);
            imageLoader.width = UIUtils.getPixels(60.0F);
            imageLoader.height = UIUtils.getPixels(60.0F);
            imageLoader.into(DirectoryViewHolder.getCover(viewHolder));
        } else {
            DirectoryViewHolder.getCover(viewHolder).setImageDrawable(null);
        }

        DirectoryViewHolder.getNameView(viewHolder).setText(directory.name);
        // The count is shown in full-width parentheses, so a directory with 12 photos shows （12）.
        DirectoryViewHolder.getCountView(viewHolder).setText(String.format("（%1$s）", directory.photos.size()));
        DirectoryViewHolder.getSelectedView(viewHolder).setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder, @Nullable List payloads) {
        DirectoryViewHolder directoryViewHolder = (DirectoryViewHolder) holder;
        bindData(directoryViewHolder);
        // With null payloads only the full bind above applies.
        if (payloads == null) return;
        for (Object payload : payloads) {
            if (payload instanceof Integer) {
                int second = (Integer) payload;
                // A payload of 0 reapplies the selected mark; other values and non-Integer
                // payloads add nothing after the full bind.
                if (second == 0) {
                    DirectoryViewHolder.getSelectedView(directoryViewHolder).setVisibility(selected ? View.VISIBLE : View.GONE);
                }
            }

        }
    }

    @Override
    public boolean isContentTheSame(@NonNull CementModel another) {
        // Content is never reported as the same, so a diff always rebinds this row.
        return false;
    }

    @Override
    public boolean isItemTheSame(@NonNull CementModel another) {
        // Every other model counts as the same item, so a diff keeps rows in place and rebinds
        // them instead of adding or removing them.
        return true;
    }

    @NonNull
    @Override
    public CementAdapter.IViewHolderCreator<DirectoryViewHolder> getViewHolderCreator() {
        // A new creator is made on each call.
        return new DirectoryItemCreator(this);
    }

    /**
     * Holds the cover, name, count and selected views, each looked up once in the constructor.
     */
    static class DirectoryViewHolder extends CementViewHolder {

        public static ImageView getSelectedView(DirectoryViewHolder viewHolder) {
            return viewHolder.selectedView;
        }

        public static ImageView getCover(DirectoryViewHolder viewHolder) {
            return viewHolder.cover;
        }

        public static TextView getNameView(DirectoryViewHolder viewHolder) {
            return viewHolder.nameView;
        }

        public static TextView getCountView(DirectoryViewHolder viewHolder) {
            return viewHolder.countView;
        }


        public ImageView cover;

        public TextView nameView;

        public TextView countView;

        public ImageView selectedView;

        public DirectoryViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.directory_cover);
            nameView = itemView.findViewById(R.id.diretory_name);
            countView = itemView.findViewById(R.id.image_count);
            selectedView = itemView.findViewById(R.id.ivSelected);
        }
    }


}
