/*
 * Backs a RecyclerView grid of media thumbnails that can be preceded by up to three extra rows: a
 * placeholder row inflated from captureLayoutRes, a header holding a horizontal list of additional
 * items, and one capture cell shown while footerVisible is true. getItemViewType, getMediaItem,
 * getExtraItemCount, getSpanSize, getItemOffsets and the diff callback's headerCount all assume
 * that same order, so changing one means changing the others. Taps arrive through the MediaGrid
 * listener callbacks, pass the IncapableChecker interceptors and update selectedItems within
 * maxSelectCount. Each change is pushed to every cell by a payload rebind and reported to
 * SelectionListener. setMediaItems either refreshes everything or queues a tagged diff task, and
 * release() at lifecycle destroy detaches the adapter and cancels that work.
 */
package com.zenmerex.moxie.gallery.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.AdditionalItemAdapter;
import app.gallery.adapter.DiffUpdateTask;
import app.gallery.adapter.ItemSpacingDecoration;
import app.gallery.adapter.RoundedOutlineProvider;
import app.gallery.filter.IncapableCause;
import app.gallery.filter.IncapableChecker;

import com.tellavo.framework.util.Toaster;
import com.tellavo.framework.util.UIUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zenmerex.moxie.gallery.model.MediaItem;
import com.zenmerex.moxie.gallery.widget.MediaGrid;
import com.zenmerex.pep.R;
import com.mm.mmutil.task.MomoTaskExecutor;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AlbumMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements MediaGrid.MediaGridListener, LifecycleObserver {

    /**
     * setMediaItems queues its diff task under this tag, and both setMediaItems and release cancel
     * tasks by it.
     */
    public static final String UPDATE_RESULT_TAG = "update_result";

    /**
     * VIEW_TYPE_CAPTURE is the single-cell slot that follows the header rows.
     * VIEW_TYPE_PLACEHOLDER is the optional first row inflated from captureLayoutRes (see
     * getItemViewType).
     */
    public static final int VIEW_TYPE_CAPTURE = 0x01;
    public static final int VIEW_TYPE_MEDIA = 0x02;
    public static final int VIEW_TYPE_PLACEHOLDER = 0x03;
    public static final int VIEW_TYPE_ADDITIONAL = 0x04;

    /**
     * -1 means there is no placeholder row. Any other layout id adds one full-width row at
     * position 0.
     */
    @LayoutRes
    public int captureLayoutRes;
    /**
     * These keys are matched against MediaItem.displayObject() when binding grid cells. They are
     * kept apart from selectedItems.
     */
    public List<String> selectedKeys = new ArrayList<>();
    public List<MediaItem> mediaItems = new ArrayList<>();
    /**
     * The order matters: in multi-select mode a cell shows its index in this list plus one.
     */
    public List<MediaItem> selectedItems = new ArrayList<>();
    public List<MediaItem> additionalItems = new ArrayList<>();
    /**
     * A value above 1 enables multi-select with numbered checks. Any other value gives
     * single-select, where a tap replaces the selection.
     */
    public int maxSelectCount;
    public int thumbnailSize;
    public int spanCount;
    public int sectionPadding;
    public boolean titleVisible = true;
    public RecyclerView.Adapter<LabeledMediaViewHolder> additionalAdapter;
    public String sectionTitle;
    public List<IncapableChecker> interceptors = new ArrayList<>();
    /**
     * This is the number of columns the capture cell occupies before the first media item in the
     * first row while the footer is visible. Only getItemOffsets reads it.
     */
    public int columnOffset = 1;
    public boolean footerVisible = true;
    public int cornerRadius = 0;
    public int itemSpacing = 0;

    public float aspectRatio = 1;

    public SelectionListener selectionListener;
    public ItemClickListener itemClickListener;
    public CaptureClickListener captureListener;
    public AdditionalActionListener additionalListener;
    public PlaceholderClickListener placeholderListener;

    public WeakReference<RecyclerView> recyclerViewRef;

    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Registers the adapter as a lifecycle observer so release() runs at ON_DESTROY. The
     * RecyclerView is held only through a WeakReference, so the adapter does not keep it alive.
     */
    public AlbumMediaAdapter(Lifecycle lifecycle, RecyclerView recyclerView, int thumbnailSize, int spanCount, int sectionPadding) {
        captureLayoutRes = -1;
        lifecycle.addObserver(this);
        recyclerViewRef = new WeakReference<>(recyclerView);
        this.thumbnailSize = thumbnailSize;
        this.spanCount = spanCount;
        this.sectionPadding = sectionPadding;
    }

    public static int getCornerRadius(AlbumMediaAdapter adapter) {
        return adapter.cornerRadius;
    }

    public static int getThumbnailSize(AlbumMediaAdapter adapter) {
        return adapter.thumbnailSize;
    }

    public static List<MediaItem> getAdditionalItems(AlbumMediaAdapter adapter) {
        return adapter.additionalItems;
    }

    /**
     * Counts the non-media rows in front of the grid. For example, a placeholder layout set, no
     * additional items and a visible footer give 1 + 0 + 1 = 2.
     */
    public int getExtraItemCount() {
        return (hasCaptureItem() ? 1 : 0) + (!additionalItems.isEmpty() ? 1 : 0) + (footerVisible ? 1 : 0);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setItemSpacing(int spacing) {
        this.itemSpacing = spacing;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    @Override
    public int getItemCount() {
        return (mediaItems == null ? 0 : mediaItems.size()) + getExtraItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are peeled off in the fixed order: placeholder, additional header, capture
        // cell, media. Each check shifts position down by the rows already passed.
        int capturePosition = hasCaptureItem() ? 1 : 0;
        if (position < capturePosition) {
            return VIEW_TYPE_PLACEHOLDER;
        }
        position = position - capturePosition;

        int additionalPosition = !additionalItems.isEmpty() ? 1 : 0;
        if (position < additionalPosition) {
            return VIEW_TYPE_ADDITIONAL;
        }

        position = position - additionalPosition;
        int footerPosition = 0;
        // footerPosition is always 0, so this matches only the first slot after the header rows,
        // and only while the footer is visible.
        if (position - footerPosition == 0 && footerVisible) {
            return VIEW_TYPE_CAPTURE;
        }

        return VIEW_TYPE_MEDIA;
    }

    public void setCaptureLayoutRes(@LayoutRes int capturedItemLayoutRes) {
        this.captureLayoutRes = capturedItemLayoutRes;
    }

    public boolean hasCaptureItem() {
        return captureLayoutRes != -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // With media present the capture cell wraps its content. With an empty grid it is forced
        // to one column width, e.g. (1080 - 3 * 3) / 4 = 267 px for a 1080 px screen, a 3 px
        // divider and 4 spans.
        if (holder instanceof CaptureViewHolder) {
            if (!mediaItems.isEmpty()) {
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                int size = (int) ((UIUtil.getScreenWidth() - (float) holder.itemView.getResources().getDimensionPixelSize(R.dimen.gallery_item_divider_width) * (spanCount - 1)) / spanCount);
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.height = size;
            }

            // The outline provider receives the adapter itself, and clipping is switched off again
            // when the radius is 0 so recycled views lose earlier rounding.
            if (cornerRadius > 0) {
                holder.itemView.setOutlineProvider(new RoundedOutlineProvider(this));
                holder.itemView.setClipToOutline(true);
            } else {
                holder.itemView.setClipToOutline(false);
            }
        } else if (holder instanceof MediaGridViewHolder) {
            MediaGridViewHolder gridViewHolder = (MediaGridViewHolder) holder;
            MediaItem mediaItem = getMediaItem(i);
            // A null item gives a null key. checkVisible is false only when the item's
            // displayObject is in selectedKeys.
            String key = mediaItem == null ? null : mediaItem.displayObject();
            boolean checkVisible = !selectedKeys.contains(key);
            gridViewHolder.mediaGrid.bind(mediaItem, thumbnailSize, checkVisible, cornerRadius);
            gridViewHolder.mediaGrid.setItemListener(this, gridViewHolder);
            // updateGridState sets check visibility on every path, so the selection state it
            // applies decides the cell's final overlays.
            updateGridState(mediaItem, gridViewHolder.mediaGrid);
        } else if (holder instanceof PlaceholderViewHolder) {
            // the placeholder layout has nothing to bind
        } else if (holder instanceof AdditionalHeaderViewHolder) {
            // The inner adapter, its horizontal LinearLayoutManager and its spacing decoration are
            // created once, on the first header bind. Later binds only update texts and
            // visibility.
            if (additionalAdapter == null) {
                additionalAdapter = new AdditionalItemAdapter(this);
                AdditionalHeaderViewHolder.getAdditionalRecycler((AdditionalHeaderViewHolder) holder).setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
                AdditionalHeaderViewHolder.getAdditionalRecycler((AdditionalHeaderViewHolder) holder).setAdapter(additionalAdapter);
                AdditionalHeaderViewHolder.getAdditionalRecycler((AdditionalHeaderViewHolder) holder).addItemDecoration(new ItemSpacingDecoration(this));
            }

            AdditionalHeaderViewHolder.getTitleView((AdditionalHeaderViewHolder) holder).setText(sectionTitle);
            View dividerView = AdditionalHeaderViewHolder.getDividerView((AdditionalHeaderViewHolder) holder);
            // The divider is hidden only when there are no media items and no capture cell below
            // the header.
            int visibility = mediaItems.isEmpty() && !footerVisible ? View.GONE : View.VISIBLE;
            dividerView.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(dividerView, visibility);

            TextView clearView = AdditionalHeaderViewHolder.getClearView((AdditionalHeaderViewHolder) holder);
            // titleVisible controls the clear view's visibility, and VdsAgent is told the same
            // visibility value after each change.
            visibility = titleVisible ? View.VISIBLE : View.GONE;
            clearView.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(clearView, visibility);
            // Clearing is enabled only while additionalItems has entries.
            AdditionalHeaderViewHolder.getClearView((AdditionalHeaderViewHolder) holder).setEnabled(!additionalItems.isEmpty());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_CAPTURE) {
            View captureView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_gallery_capture, viewGroup, false);
            holder = new CaptureViewHolder(captureView);
            // The initial height is one column width, computed with the same formula as
            // onBindViewHolder. onBindViewHolder may later switch it to WRAP_CONTENT.
            int size = (int) ((UIUtil.getScreenWidth() - (float) viewGroup.getResources().getDimensionPixelSize(R.dimen.gallery_item_divider_width) * (spanCount - 1)) / spanCount);
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = size;
            holder.itemView.setOnClickListener(v -> {
                VdsAgent.clickOn(v);
                if (captureListener != null) {
                    captureListener.onCaptureClick();
                }
            });
        } else if (viewType == VIEW_TYPE_PLACEHOLDER) {
            // This branch is only reached when captureLayoutRes is not -1, because only then does
            // getItemViewType return VIEW_TYPE_PLACEHOLDER.
            View mediaGridView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(captureLayoutRes, viewGroup, false);
            holder = new PlaceholderViewHolder(mediaGridView);
            holder.itemView.setOnClickListener(v -> {
                VdsAgent.clickOn(v);

                if (placeholderListener != null) {
                    placeholderListener.onPlaceholderClick();
                }
            });
        } else if (viewType == VIEW_TYPE_ADDITIONAL) {
            View additionView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_gallery_additional,
                    viewGroup, false);
            holder = new AdditionalHeaderViewHolder(additionView, sectionPadding);

            // The clear view delegates to AdditionalActionListener.clear(). Nothing happens if no
            // listener is set.
            AdditionalHeaderViewHolder.getClearView((AdditionalHeaderViewHolder) holder).setOnClickListener((View view) -> {
                VdsAgent.clickOn(view);
                if (additionalListener != null) {
                    additionalListener.clear();
                }
            });
        } else {
            View mediaGridView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_media_grid, viewGroup, false);
            holder = new MediaGridViewHolder(mediaGridView);
        }
        return holder;
    }

    /**
     * Runs at ON_DESTROY of the lifecycle given to the constructor. It drops the selection and
     * click listeners, detaches this adapter from the RecyclerView, disposes the subscriptions and
     * cancels queued diff tasks.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        selectionListener = null;
        itemClickListener = null;
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerViewRef.clear();
        }

        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        MomoTaskExecutor.cancleAllTasksByTag(UPDATE_RESULT_TAG);
    }

    public void setSectionTitle(String sectionTitle) {

    }

    /**
     * Replaces the whole key set. A null argument just clears it.
     */
    public void setSelectedKeys(Collection<String> selectedItems) {
        selectedKeys.clear();
        if (selectedItems != null) {
            selectedKeys.addAll(selectedItems);
        }
    }

    /**
     * Calculate the offset or margin rect for item spacing.
     *
     * @param position adapter position of the item.
     * @return the offsets of the item.
     */
    public Rect getItemOffsets(int position) {
        // The type is looked up first, so the full-width placeholder and header rows fall to the
        // default case and get no offsets.
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_CAPTURE:
                // With spanCount 4, itemSpacing 8 and columnOffset 1, the capture cell gets right
                // = (4 - 1 + 1) * 8 / 4 = 8 and no other offset.
                return new Rect(0, 0, (spanCount - columnOffset + 1) * itemSpacing / spanCount, 0);
            case VIEW_TYPE_MEDIA: {
                // The index becomes relative to the first media item, so header rows don't shift
                // the column math.
                position -= getExtraItemCount();
//                is first row
                if (footerVisible) {
                    // The first row holds spanCount - columnOffset media items because the capture
                    // cell takes the leading columns. With 4 spans and offset 1, item 0 is in
                    // column 1 and gets left 2 and right 6 for spacing 8. Item 3 wraps to column 0
                    // and gets left 0, right 8 and top 8.
                    if (position < spanCount - columnOffset) {
                        int left = (position + columnOffset) * itemSpacing / spanCount;
                        int right = (spanCount - (position + columnOffset)) * itemSpacing / spanCount;

                        return new Rect(left, 0, right, 0);
                    } else {
                        int left = ((position + columnOffset) % spanCount) * itemSpacing / spanCount;
                        int right = (spanCount - ((position + columnOffset) % spanCount)) * itemSpacing / spanCount;

                        return new Rect(left, itemSpacing, right, 0);
                    }
                } else {
                    // Without the capture cell the rows start at column 0, and only rows after the
                    // first get a top gap. For example, item 5 with 4 spans and spacing 8 gets top
                    // 8, left 2 and right 6.
                    int top = position >= spanCount ? itemSpacing : 0;
                    int left = (position % spanCount) * itemSpacing / spanCount;
                    int right = (spanCount - (position % spanCount)) * itemSpacing / spanCount;

                    return new Rect(left, top, right, 0);
                }
            }
            default:
                return new Rect(0, 0, 0, 0);
        }
    }

    /**
     * update selected items and their view states(check, index, check mask)
     */
    public final void updateGridState(MediaItem mediaItem, MediaGrid mediaGrid) {
        // With maxSelectCount 3 and selection [a, b], a shows 1 and b shows 2. An unselected cell
        // keeps its check while there is room. Once three are chosen, every unselected cell hides
        // its check and shows the unselect mask.
        if (maxSelectCount > 1) {
            int selectIndex = selectedItems.indexOf(mediaItem);
            if (selectIndex >= 0) {
                mediaGrid.setCheckVisible(true);
                mediaGrid.setIndexVisible(true);
                mediaGrid.setCheckedNum(selectIndex + 1);
                mediaGrid.setChecked(true);
                mediaGrid.setUnSelectMaskVisible(false);
            } else {
                mediaGrid.setIndexVisible(false);
                mediaGrid.setCheckVisible(selectedItems.size() < maxSelectCount);
                mediaGrid.setChecked(false);
                mediaGrid.setUnSelectMaskVisible(selectedItems.size() >= maxSelectCount);
            }
        } else {
            mediaGrid.setIndexVisible(false);
            mediaGrid.setCheckVisible(false);
            mediaGrid.setUnSelectMaskVisible(false);
            // In single-select mode no overlays are shown, and only the checked state reflects
            // whether the item is selected.
            mediaGrid.setChecked(selectedItems.contains(mediaItem));
        }

        // This runs last so that a null item hides every overlay, whichever branch ran above.
        if (mediaItem == null) {
            mediaGrid.setCheckVisible(false);
            mediaGrid.setIndexVisible(false);
            mediaGrid.setUnSelectMaskVisible(false);
        }
    }

    /**
     * Maps an adapter position to a media item, or returns null for extra rows. For example, with
     * a placeholder, additional items and a visible footer, positions 0 to 2 give null, and
     * position 3 is reduced 3 → 2 → 1 → 0 to mediaItems.get(0).
     */
    public final MediaItem getMediaItem(int i) {
        int capturePosition = hasCaptureItem() ? 1 : 0;
        if (i < capturePosition) {
            return null;
        }
        i = i - capturePosition;

        int headerCount = !additionalItems.isEmpty() ? 1 : 0;
        if (i < headerCount) {
            return null;
        }

        i = i - headerCount;

        int footerPosition = footerVisible ? 1 : 0;
        if (i < footerPosition) {
            return null;
        }

        return mediaItems.get(i - footerPosition);
    }

    public void setFooterVisible(boolean footerVisible) {
        // Notifies only on a real change, because toggling the footer shifts every media position
        // by one.
        if (this.footerVisible != footerVisible) {
            this.footerVisible = footerVisible;

            notifyDataSetChanged();
        }
    }

    public void addInterceptors(List<IncapableChecker> interceptors) {
        if (interceptors != null) {
            this.interceptors.addAll(interceptors);
        }
    }

    public void setMediaItems(List<? extends MediaItem> items, boolean withDiff) {
        // An empty current list, or withDiff false, takes the full-refresh path. A null or empty
        // argument then leaves the grid with no media.
        if (mediaItems.isEmpty() || !withDiff) {
            mediaItems.clear();
            if (items != null && !items.isEmpty()) {
                mediaItems.addAll(items);
            }

            notifyDataSetChanged();
        } else {
            // The lists are copied so the diff compares fixed snapshots instead of the live
            // mediaItems list. mediaItems itself is not changed here, and the new list is handed
            // to DiffUpdateTask.
            List<MediaItem> oldItems = new ArrayList<>(mediaItems);
            List<MediaItem> newItems = new ArrayList<>();
            if (items != null) {
                newItems.addAll(items);
            }

            // Earlier tasks under UPDATE_RESULT_TAG are cancelled before the new one is queued.
            MomoTaskExecutor.cancleAllTasksByTag(UPDATE_RESULT_TAG);
            // headerCount is the current extra-row count, so diff positions line up with adapter
            // positions.
            MediaItemDiffCallback diffCallback = new MediaItemDiffCallback(oldItems, newItems, getExtraItemCount(), null);
            MomoTaskExecutor.executeTask(1, UPDATE_RESULT_TAG, new DiffUpdateTask(this, new MediaItemDiffCallback[]{diffCallback}, newItems, getExtraItemCount()));
        }
    }

    /**
     * Unlike getMediaItem, this indexes mediaItems directly without subtracting extra rows, and
     * returns null outside 0 to size - 1.
     */
    @Nullable
    public MediaItem getMediaItemAt(int position) {
        if (position >= 0 && position < mediaItems.size()) {
            return mediaItems.get(position);
        }

        return null;
    }

    /**
     * The checkers run in order. The first non-null cause is shown to the user and makes the item
     * unselectable. An empty interceptor list accepts every item.
     */
    public final boolean isSelectable(Context context, MediaItem mediaItem) {
        for (IncapableChecker checker : interceptors) {
            IncapableCause cause = checker.check(mediaItem);
            if (cause != null) {
                IncapableCause.show(context, cause);
                return false;
            }
        }

        return true;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCaptureListener(CaptureClickListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setAdditionalListener(AdditionalActionListener clearListener) {
        this.additionalListener = clearListener;
    }

    public void setPlaceholderListener(PlaceholderClickListener placeholderListener) {
        this.placeholderListener = placeholderListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A full bind runs first. Then each integer payload 0, as sent by notifySelectionChanged,
        // reapplies the selection overlays for media cells.
        onBindViewHolder(holder, position);
        if (holder instanceof MediaGridViewHolder) {
            MediaGridViewHolder gridViewHolder = (MediaGridViewHolder) holder;
            MediaItem mediaItem = getMediaItem(position);
            for (Object payload : payloads) {
                if (payload instanceof Integer && ((Integer) payload) == 0) {
                    updateGridState(mediaItem, gridViewHolder.mediaGrid);
                }
            }
        }
    }

    @Override
    public void onItemClick(MediaItem item, View sharedElement, RecyclerView.ViewHolder holder, boolean allowQuickEdit) {
        // A tap on a labeled holder, which is an additional item, replaces the selection with that
        // one item, provided the checkers accept it. The listener is told isAdditional is true.
        if (holder instanceof AlbumMediaAdapter.LabeledMediaViewHolder) {
            if (isSelectable(holder.itemView.getContext(), item)) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, sharedElement, holder.getAdapterPosition(), true);
                }

                selectedItems.clear();
                selectedItems.add(item);
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selectedItems);
                }
            }
        } else {
            // In multi-select mode the click is reported before any check, and toggling is left to
            // onItemCheck, which may reject the item silently.
            if (maxSelectCount > 1) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, sharedElement, holder.getAdapterPosition(), false);
                }
                onItemCheck(item, holder);
            } else {
                if (isSelectable(holder.itemView.getContext(), item)) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, sharedElement, holder.getAdapterPosition(), false);
                    }
                    selectedItems.clear();
                    selectedItems.add(item);
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(selectedItems);
                    }
                }
            }
        }
    }

    @Override
    public void onItemCheck(MediaItem item, RecyclerView.ViewHolder holder) {
        // Labeled holders don't support checking and only show a toast.
        if (holder instanceof AlbumMediaAdapter.LabeledMediaViewHolder) {
            Toaster.show("not support yet", Toaster.LENGTH_SHORT);
        } else {
            if (maxSelectCount > 1) {
                int selectIndex = selectedItems.indexOf(item);
                if (selectIndex < 0) {
                    // Capacity is checked before the interceptors, so a full selection returns
                    // without showing a checker's cause. The mediaItems check keeps items that are
                    // not in the grid out of the selection.
                    if (selectedItems.size() >= maxSelectCount) {
                        return;
                    } else if (!isSelectable(holder.itemView.getContext(), item)) {
                        return;
                    } else if (mediaItems.indexOf(item) < 0) {
                        return;
                    }

                    selectedItems.add(item);
                    notifySelectionChanged();
                } else {
                    // multi selecting
                    // unSelect
                    selectedItems.remove(item);
                    notifySelectionChanged();
                }
            } else {
                // A single-select tap on the chosen item deselects it. A tap on another accepted
                // item clears the selection first and adds the item only if mediaItems contains
                // it.
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                    notifySelectionChanged();
                } else if (isSelectable(holder.itemView.getContext(), item)) {
                    selectedItems.clear();
                    if (mediaItems.indexOf(item) >= 0) {
                        selectedItems.add(item);
                        notifySelectionChanged();
                    }
                }
            }
        }
    }

    public final void notifySelectionChanged() {
        // Rebinds every position with payload 0, because adding or removing one item can renumber
        // the others or toggle masks across the whole grid.
        notifyItemRangeChanged(0, getItemCount(), 0);
        if (selectionListener != null) {
            // The listener receives the adapter's own selectedItems list, not a copy.
            selectionListener.onSelectionChanged(selectedItems);
        }
    }

    /**
     * The inner adapter is refreshed only if it already exists. The outer refresh follows because
     * the header row appears or disappears as additionalItems becomes empty or non-empty.
     */
    public void setAdditionalItems(List<? extends MediaItem> items, String sectionTitle, boolean titleVisible, float aspectRatio) {
        this.aspectRatio = aspectRatio;
        additionalItems.clear();
        if (items != null) {
            additionalItems.addAll(items);
        }
        if (additionalAdapter != null) {
            additionalAdapter.notifyDataSetChanged();
        }
        this.sectionTitle = sectionTitle;
        this.titleVisible = titleVisible;
        notifyDataSetChanged();
    }

    /**
     * Placeholder and header rows fill a whole row, while capture and media items take one column
     * each. getItemOffsets relies on this split.
     */
    public int getSpanSize(int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_MEDIA:
                return 1;
            case VIEW_TYPE_PLACEHOLDER:
            case VIEW_TYPE_ADDITIONAL:
                return spanCount;
            case VIEW_TYPE_CAPTURE:
                // The footer takes a single column, like one grid cell.
                return 1;
        }
        return 1;
    }

    public static class MediaGridViewHolder extends RecyclerView.ViewHolder {
        public MediaGrid mediaGrid;

        public MediaGridViewHolder(View itemView) {
            super(itemView);
            mediaGrid = itemView.findViewById(R.id.media_grid);
        }
    }

    public static class LabeledMediaViewHolder extends MediaGridViewHolder {
        public TextView labelView;
        public View containerView;

        /**
         * The container gets a fixed width and a height of width × aspect. For example, a width of
         * 200 and an aspect of 1.5 give 300.
         */
        public LabeledMediaViewHolder(View itemView, int width, float aspect) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tvLabel);
            containerView = itemView.findViewById(R.id.container);
            ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = (int) (width * aspect);
            containerView.setLayoutParams(layoutParams);
        }

        public static TextView getLabelView(LabeledMediaViewHolder holder) {
            return holder.labelView;
        }
    }

    private static class CaptureViewHolder extends RecyclerView.ViewHolder {

        public CaptureViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Diffs the media lists while counting headerCount leading rows, so the dispatched positions
     * match the adapter's positions.
     */
    public static class MediaItemDiffCallback extends DiffUtil.Callback {

        public List<MediaItem> oldItems;
        public List<MediaItem> newItems;
        public int headerCount;

        public MediaItemDiffCallback(List<MediaItem> oldItems, List<MediaItem> newItems, int headerCount, RoundedOutlineProvider roundedOutlineProvider) {
            this.oldItems = oldItems;
            this.newItems = newItems;
            this.headerCount = headerCount;
        }

        @Override
        public int getOldListSize() {
            // For example, 5 old items with headerCount 2 report an old size of 7.
            return oldItems.size() + headerCount;
        }

        @Override
        public int getNewListSize() {
            return newItems.size() + headerCount;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Header rows match only their own index. A header is never matched with a media item,
            // and media items are compared by equalsOtherItem.
            if (oldItemPosition == newItemPosition && oldItemPosition < headerCount) {
                return true;
            }

            if (oldItemPosition < headerCount || newItemPosition < headerCount) {
                return false;
            }

            return oldItems.get(oldItemPosition - headerCount).equalsOtherItem(newItems.get(newItemPosition - headerCount));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Returning true means matched items never get change notifications, only moves,
            // inserts and removes.
            return true;
        }
    }

    public interface PlaceholderClickListener {

        void onPlaceholderClick();
    }

    /**
     * clear() is called from the additional header's clear view.
     */
    public interface AdditionalActionListener {
        void clear();

        String getActionLabel(MediaItem mediaItem);
    }

    private static class AdditionalHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView clearView;
        public TextView titleView;
        public RecyclerView additionalRecycler;
        public View dividerView;

        public AdditionalHeaderViewHolder(@NonNull View itemView, int sectionPadding) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvAdditionalTitle);
            additionalRecycler = itemView.findViewById(R.id.rvAdditional);
            dividerView = itemView.findViewById(R.id.additionDivider);
            clearView = itemView.findViewById(R.id.tvClear);
            // The negative side margins widen the horizontal list by sectionPadding on each side,
            // and the matching extra padding keeps its first and last items in their original
            // positions.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) additionalRecycler.getLayoutParams();
            params.rightMargin = params.leftMargin = -sectionPadding;
            additionalRecycler.setPadding(additionalRecycler.getPaddingLeft() + sectionPadding,
                    additionalRecycler.getPaddingTop(),
                    additionalRecycler.getPaddingRight() + sectionPadding,
                    additionalRecycler.getPaddingBottom());
        }

        public static TextView getClearView(AdditionalHeaderViewHolder holder) {
            return holder.clearView;
        }

        public static TextView getTitleView(AdditionalHeaderViewHolder holder) {
            return holder.titleView;
        }

        public static View getDividerView(AdditionalHeaderViewHolder holder) {
            return holder.dividerView;
        }

        public static RecyclerView getAdditionalRecycler(AdditionalHeaderViewHolder holder) {
            return holder.additionalRecycler;
        }
    }

    private static class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(List<MediaItem> mediaItem);
    }

    public interface UriSelectionListener {
        void onUriSelected(@NonNull Uri uri);
    }

    /**
     * isAdditional is true only for taps on labeled holders from the additional-items row.
     */
    public interface ItemClickListener {
        void onItemClick(MediaItem mediaItem, View view, int position, boolean isAdditional);
    }

    public interface CaptureClickListener {
        void onCaptureClick();
    }
}
