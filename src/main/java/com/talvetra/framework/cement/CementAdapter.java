/*
 * Shows a list of models in a RecyclerView, where every model brings its own layout and view
 * holder. Each change to the models list goes out together with the matching notify call, so list
 * positions and adapter positions stay equal. getItemViewType gives each model class and layout
 * pair a type number and records a model for it. onCreateViewHolder then uses that model to
 * inflate the layout and make the holder, and attaches event hooks and click listeners once per
 * holder. Bind, recycle and window attach/detach calls go to CementViewHolder, which hands them to
 * the model it holds. replaceAllModels diffs the old and new lists using the models' own sameness
 * checks.
 */
package com.talvetra.framework.cement;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.cement.eventhook.EventHook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter over a list of {@link CementModel}s: each model names its layout and makes
 * its own view holder; event hooks and item click listeners are attached when a holder is made.
 */
public class CementAdapter extends RecyclerView.Adapter<CementViewHolder> {

    /**
     * Makes the view holder of a model from the view inflated from the model's layout.
     */
    public interface IViewHolderCreator<VH extends CementViewHolder> {
        @NonNull
        VH create(@NonNull View view);
    }

    public interface OnItemClickListener {
        void onClick(@NonNull View itemView, @NonNull CementViewHolder viewHolder, int position,
                     @NonNull CementModel<?> model);
    }

    public interface OnItemLongClickListener {
        boolean onLongClick(@NonNull View itemView, @NonNull CementViewHolder viewHolder, int position,
                            @NonNull CementModel<?> model);
    }

    /**
     * Positions in this list are adapter positions. Any change made without one of the notify
     * calls leaves the RecyclerView out of step.
     */
    private final List<CementModel<?>> models = new ArrayList<>();

    private final List<EventHook> eventHooks = new ArrayList<>();

    /**
     * A view type per model class and layout, so two classes sharing a layout get their own
     * holders.
     */
    private final Map<Pair<Class<?>, Integer>, Integer> viewTypes = new HashMap<>();

    /**
     * The model last seen for each view type; its creator makes the next holder of that type.
     */
    private final SparseArray<CementModel<?>> viewTypeModels = new SparseArray<>();

    @Nullable
    private OnItemClickListener onItemClickListener;

    @Nullable
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * The live list shown by the adapter; changing it directly needs a notify call.
     */
    @NonNull
    public List<CementModel<?>> getModels() {
        return models;
    }

    @Nullable
    public CementModel<?> getModel(int position) {
        // Returns null rather than throwing, so callers can pass RecyclerView.NO_POSITION (-1) or
        // a stale position.
        if (position < 0 || position >= models.size()) {
            return null;
        }
        return models.get(position);
    }

    public boolean containsModel(@Nullable CementModel<?> model) {
        // Matches by equals, unlike indexOfModel, which matches by identity.
        return model != null && models.contains(model);
    }

    public void addModel(@NonNull CementModel<?> model) {
        models.add(model);
        // After the add, the new model sits at size - 1.
        notifyItemInserted(models.size() - 1);
    }

    public void addModel(int index, @NonNull CementModel<?> model) {
        // index must be in 0..size, or the list throws before any notify is sent.
        models.add(index, model);
        notifyItemInserted(index);
    }

    public void addModels(@NonNull Collection<? extends CementModel<?>> modelsToAdd) {
        // Skipping an empty collection avoids a range notify with a count of 0.
        if (modelsToAdd.isEmpty()) {
            return;
        }
        int start = models.size();
        models.addAll(modelsToAdd);
        notifyItemRangeInserted(start, modelsToAdd.size());
    }

    protected void addModels(int index, @NonNull Collection<? extends CementModel<?>> modelsToAdd) {
        if (modelsToAdd.isEmpty()) {
            return;
        }
        // The whole block is inserted at index and announced as one range, so it keeps its order.
        models.addAll(index, modelsToAdd);
        notifyItemRangeInserted(index, modelsToAdd.size());
    }

    public void removeModel(@Nullable CementModel<?> model) {
        // Looks the model up by equals and removes only the first match.
        int index = model == null ? -1 : models.indexOf(model);
        if (index < 0) {
            return;
        }
        models.remove(index);
        notifyItemRemoved(index);
    }

    public void removeAllModels() {
        int count = models.size();
        models.clear();
        // A range notify is sent only when there was something to remove.
        if (count > 0) {
            notifyItemRangeRemoved(0, count);
        }
    }

    /**
     * The models after the given one; a null model means the whole list, a model not in the list
     * gives an empty list.
     */
    @NonNull
    public List<CementModel<?>> getAllModelSubListAfter(@Nullable CementModel<?> model) {
        // indexOf gives -1 for a missing model, and -1 + 1 = 0. That is why start == 0 together
        // with a non-null model means not found. For [A, B, C] and B, start is 2 and the result is
        // [C].
        int start = model == null ? 0 : models.indexOf(model) + 1;
        if (model != null && start == 0) {
            return Collections.emptyList();
        }
        // A copy, so later changes to the adapter do not show through it.
        return new ArrayList<>(models.subList(start, models.size()));
    }

    /**
     * Removes every model after the given one; a null model clears the whole list.
     */
    public void removeAllAfterModel(@Nullable CementModel<?> model) {
        // Uses the same lookup as getAllModelSubListAfter. For the last model, count is 0 and
        // nothing is sent.
        int start = model == null ? 0 : models.indexOf(model) + 1;
        if (model != null && start == 0) {
            return;
        }
        int count = models.size() - start;
        if (count <= 0) {
            return;
        }
        // Clearing the sublist removes that range from models itself in one step.
        models.subList(start, models.size()).clear();
        notifyItemRangeRemoved(start, count);
    }

    /**
     * Replaces the list; rows are matched with {@link CementModel#isItemTheSame} and rebound unless
     * {@link CementModel#isContentTheSame}.
     */
    public void replaceAllModels(@NonNull List<? extends CementModel<?>> newModels) {
        // Both lists are snapshots. calculateDiff reads them through the callback, and the
        // caller's list may change afterwards.
        final List<CementModel<?>> oldList = new ArrayList<>(models);
        final List<CementModel<?>> newList = new ArrayList<>(newModels);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows whose models report the same item are treated as moved or kept rather than
                // removed and inserted.
                return oldList.get(oldItemPosition).isItemTheSame(newList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldList.get(oldItemPosition).isContentTheSame(newList.get(newItemPosition));
            }
        });
        // models must already hold the new list when dispatchUpdatesTo sends its notify calls,
        // because the RecyclerView reads it when it rebinds.
        models.clear();
        models.addAll(newList);
        result.dispatchUpdatesTo(this);
    }

    public void notifyModelChanged(@Nullable CementModel<?> model) {
        int index = model == null ? -1 : models.indexOf(model);
        if (index >= 0) {
            // Finds the row by equals, and does nothing for a model that is not shown.
            notifyItemChanged(index);
        }
    }

    public void notifyModelChanged(@Nullable CementModel<?> model, @Nullable Object payload) {
        int index = model == null ? -1 : models.indexOf(model);
        if (index >= 0) {
            // The payload reaches CementModel.bindData(holder, payloads) through the
            // three-argument onBindViewHolder.
            notifyItemChanged(index, payload);
        }
    }

    /**
     * Hooks are attached to each holder when it is made, so add them before the list shows.
     */
    public void addEventHook(@NonNull EventHook<?> eventHook) {
        eventHooks.add(eventHook);
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(@Nullable OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Index of this very model, for the adapter's own rows (empty view, load more) whose equals a
     * subclass may widen.
     */
    protected int indexOfModel(@Nullable CementModel<?> model) {
        // A linear scan by ==, with -1 for null or absent.
        if (model == null) {
            return -1;
        }
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i) == model) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        CementModel<?> model = models.get(position);
        // The key is class plus layout. A model of class M with layout L shares its type with
        // every other M using L.
        Pair<Class<?>, Integer> key = new Pair<Class<?>, Integer>(model.getClass(), model.getLayoutRes());
        Integer viewType = viewTypes.get(key);
        if (viewType == null) {
            // Types are numbered 1, 2, 3 and so on in order of first sight. Keys are never
            // removed, so map size + 1 is always a new number.
            viewType = viewTypes.size() + 1;
            viewTypes.put(key, viewType);
        }
        // Records the latest model of this type, whose creator onCreateViewHolder will call.
        viewTypeModels.put(viewType, model);
        return viewType;
    }

    @NonNull
    @Override
    public CementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CementModel<?> model = viewTypeModels.get(viewType);
        // Happens only for a type that getItemViewType on this adapter never returned.
        if (model == null) {
            throw new IllegalStateException("no model for view type " + viewType);
        }
        // The parent is passed so the layout's params resolve. attachToRoot is false because the
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(model.getLayoutRes(), parent, false);
        CementViewHolder holder = model.getViewHolderCreator().create(itemView);
        // Hooks run before the item listeners. If both set a click listener on the item view, the
        // item listener set afterwards replaces the hook's.
        attachEventHooks(holder);
        attachItemListeners(holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    private void attachEventHooks(@NonNull CementViewHolder holder) {
        for (EventHook eventHook : eventHooks) {
            // Only hooks whose holder class matches this holder are applied.
            if (!eventHook.clazz.isInstance(holder)) {
                continue;
            }
            // onEvent runs once per view when the holder is made, not on every bind. Null views
            // are skipped.
            View view = eventHook.onBind(holder);
            if (view != null) {
                eventHook.onEvent(view, holder, this);
            }
            List<? extends View> views = eventHook.onBindMany(holder);
            if (views != null) {
                for (View v : views) {
                    if (v != null) {
                        eventHook.onEvent(v, holder, this);
                    }
                }
            }
        }
    }

    /**
     * The listeners are read at click time, and the position too, so moves since binding are
     * followed.
     */
    private void attachItemListeners(@NonNull final CementViewHolder holder) {
        // A holder gets a handler only if a listener was set when the holder was made. Holders
        // made earlier never get one.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    CementModel<?> model = getModel(position);
                    // The position is NO_POSITION while the holder is being removed. getModel also
                    // yields null for a stale position, so the click is dropped.
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION && model != null) {
                        onItemClickListener.onClick(v, holder, position, model);
                    }
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    CementModel<?> model = getModel(position);
                    // Returning false leaves the long click unconsumed when there is no listener,
                    // no position or no model, or when the listener declines.
                    return onItemLongClickListener != null && position != RecyclerView.NO_POSITION && model != null
                            && onItemLongClickListener.onLongClick(v, holder, position, model);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CementViewHolder holder, int position) {
        // A null payload list makes the holder do a full bindData.
        holder.bind(models.get(position), null);
    }

    @Override
    public void onBindViewHolder(@NonNull CementViewHolder holder, int position, @NonNull List<Object> payloads) {
        holder.bind(models.get(position), payloads);
    }

    @Override
    public void onViewRecycled(@NonNull CementViewHolder holder) {
        // Lets the model release the holder, and clears the holder's model so later window
        // callbacks reach nothing.
        holder.unbind();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull CementViewHolder holder) {
        holder.attachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull CementViewHolder holder) {
        holder.detachedFromWindow();
    }
}
