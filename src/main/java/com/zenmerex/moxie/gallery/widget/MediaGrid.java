/*
 * A picker grid cell that shows a MediaItem's thumbnail at the item's display ratio, plus a
 * duration label for videos, a check badge with a selection number, and a mask for unselected
 * items. bind fills the cell from an item; setChecked, setCheckedNum and the visibility setters
 * change it afterwards. Whether the check and index views show depends on the flags enabled,
 * checkVisible and checked, and the setters leave the views alone while enabled is false. Taps on
 * the image go to MediaGridSelectClickListener and taps on the check area go to
 * MediaGridPreviewClickListener; both listeners receive this grid.
 */
package com.zenmerex.moxie.gallery.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.glide.ImageLoader;
import app.gallery.toolbar.MediaGridPreviewClickListener;
import app.gallery.toolbar.MediaGridSelectClickListener;

import com.tellavo.framework.view.RoundRatioLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zenmerex.moxie.gallery.entity.Photo;
import com.zenmerex.moxie.gallery.model.MediaItem;
import com.zenmerex.pep.R;

/**
 * 子项控件
 */
public class MediaGrid extends FrameLayout {

    public ViewGroup checkLayout;

    public ImageView statusView;

    public TextView indexView;

    public ImageView imageView;

    public RoundRatioLayout imageContainer;

    public TextView durationView;

    public Drawable placeholderDrawable;

    public MediaItem mediaItem;

    /**
     * When false, setCheckVisible stores only its flag and setIndexVisible does nothing, so the
     * views keep the visibility they had.
     */
    public boolean enabled = true;

    public boolean checkVisible = true;

    public boolean checked = false;

    /**
     * Set with viewHolder through setItemListener.
     */
    public MediaGridListener listener;

    public RecyclerView.ViewHolder viewHolder;

    public View unselectedMask;

    public MediaGrid(Context context) {
        super(context);
        // A solid-color drawable handed to every ImageLoader as the placeholder for this cell.
        placeholderDrawable = new ColorDrawable(getContext().getResources().getColor(R.color.item_placeholder_color));
        initViews(context);
    }

    public MediaGrid(Context context, AttributeSet attributes) {
        super(context, attributes);
        placeholderDrawable = new ColorDrawable(getContext().getResources().getColor(R.color.item_placeholder_color));
        initViews(context);
    }

    /**
     * Static getters that expose the grid's state to outside classes, such as the click listeners
     * created in initViews.
     */
    public static MediaItem getMediaItem(MediaGrid grid) {
        return grid.mediaItem;
    }

    public static MediaGridListener getListener(MediaGrid grid) {
        return grid.listener;
    }

    public static RecyclerView.ViewHolder getViewHolder(MediaGrid grid) {
        return grid.viewHolder;
    }

    public static boolean isItemEnabled(MediaGrid grid) {
        return grid.enabled;
    }

    public void initViews(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so the findViewById calls below find them on this view.
        LayoutInflater.from(context).inflate(R.layout.listitem_photo_picker, this, true);
        ViewGroup parentLayout = findViewById(R.id.parentLayout);
        imageView = findViewById(R.id.iv_image);
        imageContainer = findViewById(R.id.image_container);
        checkLayout = findViewById(R.id.fl_check);
        unselectedMask = findViewById(R.id.unSelectedMask);
        statusView = findViewById(R.id.iv_status);
        indexView = findViewById(R.id.tv_index);
        durationView = findViewById(R.id.tv_video_duration);
        imageView.setOnClickListener(new MediaGridSelectClickListener(this, 200L));
        checkLayout.setOnClickListener(new MediaGridPreviewClickListener(this, 200L));
    }

    /**
     * Builds a new ImageLoader on every call, with the placeholder set before into starts the
     * load.
     */
    public void loadImage(String path, ImageView imageview) {
        ImageLoader loader = new ImageLoader(path);
        loader.placeholder = placeholderDrawable;
        loader.into(imageview);
    }

    public void bind(@NonNull MediaItem item, int cap, boolean enabled, int cornerRadius) {
        // Rebinding the same instance returns at once, so the image is not reloaded and a new
        // enabled, cap or cornerRadius value is not applied either.
        if (mediaItem == item) {
            return;
        }
        mediaItem = item;
        float rate = mediaItem.getDisplayRatio();
        final String path = mediaItem == null ? null : mediaItem.displayObject();
        // Resetting the height to MATCH_PARENT lets the container's ratio, set two lines below,
        // decide the cell size.
        imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        imageContainer.setCornerRadius(cornerRadius);
        imageContainer.setRatio(rate);
        // Disabled items are drawn at 40% opacity.
        imageView.setAlpha(enabled ? 1.0f : 0.4f);
        // Forces enabled to true so that the visibility setters below take effect even if this
        // cell last showed a disabled item.
        this.enabled = true;

        // A null or empty path clears the image and hides the check and index views instead of
        // loading anything.
        if (TextUtils.isEmpty(path)) {
            // nulls image
            imageView.setImageDrawable(null);
            setCheckVisible(false);
            setIndexVisible(false);
        } else {
            loadImage(path, imageView);
            setCheckVisible(true);
            setIndexVisible(true);
        }

        if (Photo.isVideo(mediaItem.getMimeType())) {
            durationView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(durationView, VISIBLE);
            // The duration is divided by 1000 because formatElapsedTime takes seconds. For
            // example, 75000 becomes 75 and shows as "01:15".
            durationView.setText(DateUtils.formatElapsedTime(mediaItem.getDuration() / 1000));
        } else {
            durationView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(durationView, GONE);
        }

        // These calls read this.enabled, which is still true until the next line stores the new
        // value, so they hide the views.
        if (!enabled) {
            setCheckVisible(false);
            setIndexVisible(false);
        }
        this.enabled = enabled;
        // Naming the image view after the item id lets a shared-element transition match this
        // image.
        imageView.setTransitionName(item.itemId());
    }

    /**
     * The check layout shows only when checkVisible and checked are both true, for example after
     * setChecked(true) and then setCheckVisible(true). While the cell is disabled, only the flag
     * changes.
     */
    public void setCheckVisible(boolean checkable) {
        this.checkVisible = checkable;
        if (enabled) {
            int visibility = checkVisible && checked ? VISIBLE : GONE;
            checkLayout.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(checkLayout, visibility);
        }
    }

    /**
     * Unlike setCheckVisible, this method always updates the view and folds enabled into the
     * condition. The status view's selected state follows checked even when the cell is disabled.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        int visibility = enabled && checkVisible && checked ? VISIBLE : GONE;
        checkLayout.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(checkLayout, visibility);
        statusView.setSelected(checked);
    }

    /**
     * Changes only the text; whether the number is visible is decided by setIndexVisible.
     */
    public void setCheckedNum(int index) {
        indexView.setText(String.valueOf(index));
    }

    /**
     * Stores no flag, so a call made while the cell is disabled is lost.
     */
    public void setIndexVisible(boolean visible) {
        if (enabled) {
            int visibility = visible ? VISIBLE : GONE;
            indexView.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(indexView, visibility);
        }
    }

    /**
     * Not gated by enabled, so the mask can be shown on a disabled cell.
     */
    public void setUnSelectMaskVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        unselectedMask.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(unselectedMask, visibility);
    }

    /**
     * Stores the values that getListener and getViewHolder return.
     */
    public void setItemListener(@NonNull MediaGridListener listener, RecyclerView.ViewHolder holder) {
        this.listener = listener;
        this.viewHolder = holder;
    }

    /**
     * inner listener for grid
     */
    public interface MediaGridListener {
        /**
         *
         * @param item preview item
         * @param view transition view
         * @param viewHolder view holder
         * @param enabled enabled
         */
        void onItemClick(MediaItem item, View view, RecyclerView.ViewHolder viewHolder, boolean enabled);

        /**
         *  @param item the media item
         * @param viewHolder view holder
         */
        void onItemCheck(MediaItem item, RecyclerView.ViewHolder viewHolder);
    }
}
