/*
 * Keeps headers, footers, data, an empty-view model and a load-more model. It lays them out in the
 * base adapter's single list in the order headers, data, empty view, load-more, footers. Insert
 * positions come from the rows currently shown: indexOrSize and firstIndexOf find the first shown
 * row of a later section, or the end of the list. The side lists must match what is shown, which
 * is why removeModel and removeAllModels also update them. hasMore decides both whether the
 * load-more row shows and whether the empty view may. setLoadMoreState repaints the load-more row
 * on screen through the attached RecyclerViews.
 */
package com.talvetra.framework.cement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A {@link CementAdapter} laid out as headers, data, then the empty view (when there is no data
 * and nothing more to load), the load-more row (while there is more) and footers.
 */
public abstract class HeaderFooterCementAdapter<T extends CementModel<?>> extends CementAdapter {

    private final List<CementModel<?>> headers = new ArrayList<>();
    private final List<CementModel<?>> footers = new ArrayList<>();
    /**
     * Holds the models transDataList returned, in display order.
     */
    private final List<T> dataList = new ArrayList<>();

    @Nullable
    private CementModel<?> emptyViewModel;

    @Nullable
    private CementLoadMoreModel<?> loadMoreModel;

    /**
     * Starts false, so an empty data set shows the empty view unless told otherwise.
     */
    private boolean hasMore;

    /**
     * Filled and emptied by attach and detach. The same adapter can sit in more than one
     * RecyclerView.
     */
    private final List<RecyclerView> recyclerViews = new ArrayList<>();

    /**
     * Turns incoming data into the models to show; a subclass may drop or change items here.
     */
    @NonNull
    protected abstract Collection<T> transDataList(@NonNull Collection<T> dataList);

    @NonNull
    public List<CementModel<?>> getHeaders() {
        return headers;
    }

    @NonNull
    public List<CementModel<?>> getFooters() {
        return footers;
    }

    /**
     * The live data list.
     */
    @NonNull
    public List<T> getDataList() {
        return dataList;
    }

    @NonNull
    public List<CementModel<?>> getDataModels() {
        return new ArrayList<CementModel<?>>(dataList);
    }

    public void addHeader(@NonNull CementModel<?> header) {
        // Headers lead the list, so the new one goes at position headers.size(). With two headers
        // at 0 and 1 it lands at 2.
        int position = headers.size();
        headers.add(header);
        addModels(position, Collections.singletonList(header));
    }

    public void removeHeader(@NonNull CementModel<?> header) {
        // Nothing changes unless it really was a header.
        if (headers.remove(header)) {
            removeModel(header);
        }
    }

    public void addFooter(@NonNull CementModel<?> footer) {
        footers.add(footer);
        // Footers end the list, so a new one is appended to the very end.
        addModels(getModels().size(), Collections.singletonList(footer));
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Shows or hides the load-more row.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Looked up by identity. A null load-more model gives -1.
        int shownAt = indexOfModel(loadMoreModel);
        if (hasMore && loadMoreModel != null && shownAt < 0) {
            // Placed just before the first shown footer, or at the end when there are none.
            addModels(firstIndexOf(footers), Collections.singletonList(loadMoreModel));
        } else if (!hasMore && shownAt >= 0) {
            // Removed by position rather than through removeModel, which would search by equals
            // and also touch the side lists.
            getModels().remove(shownAt);
            notifyItemRemoved(shownAt);
        }
        // Whether the empty view may show depends on hasMore too.
        checkEmptyView();
    }

    @Nullable
    public CementLoadMoreModel<?> getLoadMoreModel() {
        return loadMoreModel;
    }

    public void setLoadMoreModel(@Nullable CementLoadMoreModel<?> loadMoreModel) {
        // The old model's position is taken before the field changes, since the lookup is by
        // instance.
        int shownAt = indexOfModel(this.loadMoreModel);
        this.loadMoreModel = loadMoreModel;
        if (shownAt >= 0) {
            if (loadMoreModel != null) {
                // The new model takes the old one's place, keeping the same position.
                getModels().set(shownAt, loadMoreModel);
                notifyItemChanged(shownAt);
            } else {
                getModels().remove(shownAt);
                notifyItemRemoved(shownAt);
            }
        } else if (hasMore && loadMoreModel != null) {
            addModels(firstIndexOf(footers), Collections.singletonList(loadMoreModel));
        }
    }

    /**
     * 0 loading, 1 complete, 2 failed (the {@link CementLoadMoreModel} states); a shown load-more
     * row takes the state at once, a later one when it is bound.
     */
    @SuppressWarnings("unchecked")
    public void setLoadMoreState(int state) {
        if (loadMoreModel == null) {
            return;
        }
        // The state is stored even when the row is not shown, so it applies once the row is bound.
        loadMoreModel.setState(state);
        int position = indexOfModel(loadMoreModel);
        if (position < 0) {
            return;
        }
        for (RecyclerView recyclerView : recyclerViews) {
            // Gives null for a row not laid out in that view. That row then picks up the state
            // when it is bound.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof CementViewHolder) {
                ((CementLoadMoreModel) loadMoreModel).applyState((CementViewHolder) holder);
            }
        }
    }

    @Nullable
    public CementModel<?> getEmptyViewModel() {
        return emptyViewModel;
    }

    /**
     * A shown empty view is swapped for the new one; otherwise it shows when the data next
     * changes.
     */
    public void setEmptyViewModel(@Nullable CementModel<?> emptyViewModel) {
        // The old view's position is taken before the field changes.
        int shownAt = indexOfModel(this.emptyViewModel);
        this.emptyViewModel = emptyViewModel;
        if (shownAt >= 0) {
            getModels().remove(shownAt);
            notifyItemRemoved(shownAt);
            // checkEmptyView puts the new view in the old one's place if there is still no data
            // and nothing more to load.
            checkEmptyView();
        }
    }

    /**
     * Shows the empty view when there is no data and nothing more to load, hides it otherwise.
     */
    protected void checkEmptyView() {
        if (emptyViewModel == null) {
            return;
        }
        int shownAt = indexOfModel(emptyViewModel);
        boolean show = dataList.isEmpty() && !hasMore;
        if (show && shownAt < 0) {
            // The view goes before the footers and before a shown load-more row. For [H, F] with
            // no load-more shown, the min of 1 and 2 is 1, so it goes between them.
            int position = Math.min(firstIndexOf(footers), indexOrSize(loadMoreModel));
            addModels(position, Collections.singletonList(emptyViewModel));
        } else if (!show && shownAt >= 0) {
            getModels().remove(shownAt);
            notifyItemRemoved(shownAt);
        }
    }

    public void updateDataList(@NonNull Collection<? extends T> data) {
        updateDataList(data, hasMore);
    }

    /**
     * Replaces all data: everything after the headers goes, then the new data and the rows after
     * it are added.
     */
    public void updateDataList(@NonNull Collection<? extends T> data, boolean hasMore) {
        resetData(data, hasMore);
    }

    public void clearData() {
        resetData(Collections.<T>emptyList(), hasMore);
    }

    private void resetData(@NonNull Collection<? extends T> data, boolean hasMore) {
        // Everything after the last header goes, including the empty view, the load-more row and
        // the footers. With no headers, the anchor is null and the whole list is cleared.
        removeAllAfterModel(headers.isEmpty() ? null : headers.get(headers.size() - 1));
        dataList.clear();
        this.hasMore = hasMore;
        // transDataList gets a fresh list of the given items. Its result, which may hold fewer or
        // other models, is what is shown.
        Collection<T> added = transDataList(new ArrayList<T>(data));
        dataList.addAll(added);
        List<CementModel<?>> rest = new ArrayList<CementModel<?>>(added);
        // The rest is assembled in display order, data, empty view, load-more, footers, and added
        // with one insertion notify.
        if (emptyViewModel != null && dataList.isEmpty() && !hasMore) {
            rest.add(emptyViewModel);
        }
        if (hasMore && loadMoreModel != null) {
            rest.add(loadMoreModel);
        }
        rest.addAll(footers);
        addModels(getModels().size(), rest);
    }

    public void addDataList(@NonNull Collection<? extends T> data) {
        insertData(data);
        checkEmptyView();
    }

    public void addDataList(@NonNull Collection<? extends T> data, boolean hasMore) {
        insertData(data);
        // setHasMore also runs checkEmptyView.
        setHasMore(hasMore);
    }

    public void addData(@NonNull T data) {
        insertData(Collections.singletonList(data));
        checkEmptyView();
    }

    private void insertData(@NonNull Collection<? extends T> data) {
        Collection<T> added = transDataList(new ArrayList<T>(data));
        // The position is worked out before the data is added. For [H, D1, L, F], with no empty
        // view shown, it is the min of 4, 2 and 3, so new data goes at 2 before the load-more row.
        // A shown empty view is removed afterwards by the caller's checkEmptyView.
        int position = Math.min(indexOrSize(emptyViewModel),
                Math.min(indexOrSize(loadMoreModel), firstIndexOf(footers)));
        dataList.addAll(added);
        addModels(position, added);
    }

    public void removeData(T data) {
        dataList.remove(data);
        removeModel(data);
        checkEmptyView();
    }

    public void notifyDataChanged(T data) {
        // Finds the row by equals, like notifyModelChanged.
        notifyModelChanged(data);
    }

    /**
     * Also drops the model from the headers, footers and data it belongs to.
     */
    @Override
    public void removeModel(@Nullable CementModel<?> model) {
        // Each side list loses its first equal entry, so it keeps matching what is shown.
        if (model != null) {
            headers.remove(model);
            footers.remove(model);
            dataList.remove(model);
        }
        super.removeModel(model);
    }

    /**
     * Headers and footers go too, so what {@link #getHeaders()} lists is what shows.
     */
    @Override
    public void removeAllModels() {
        // The emptyViewModel and loadMoreModel fields are kept, so those rows can show again with
        // the next data.
        headers.clear();
        footers.clear();
        dataList.clear();
        super.removeAllModels();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerViews.add(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerViews.remove(recyclerView);
    }

    private int indexOrSize(@Nullable CementModel<?> model) {
        int index = indexOfModel(model);
        // A row that is not shown counts as the end of the list, so a min() over such values falls
        // to the rows that are shown.
        return index < 0 ? getModels().size() : index;
    }

    private int firstIndexOf(@NonNull List<CementModel<?>> rows) {
        // Gives the smallest shown position among rows, or the list size when none is shown. Empty
        // footers give the size.
        int first = getModels().size();
        for (CementModel<?> row : rows) {
            int index = indexOfModel(row);
            if (index >= 0 && index < first) {
                first = index;
            }
        }
        return first;
    }
}
