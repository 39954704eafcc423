/*
 * Runs a DiffUtil calculation for an AlbumMediaAdapter as a MomoTaskExecutor task, then swaps in
 * the new item list and notifies the adapter. The single diff callback travels as the task params.
 * The new list and the extra-item count taken earlier travel with the task, so the success step
 * can choose between a diff dispatch and a full refresh.
 */
package app.gallery.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.zenmerex.moxie.gallery.adapter.AlbumMediaAdapter;
import com.mm.mmutil.task.MomoTaskExecutor;

import java.util.List;

public class DiffUpdateTask extends MomoTaskExecutor.Task {

    public final AlbumMediaAdapter adapter;

    public final List items;

    public final int oldSize;

    public DiffUpdateTask(AlbumMediaAdapter adapter, AlbumMediaAdapter.MediaItemDiffCallback[] params, List items, int oldSize) {
        this.adapter = adapter;
        this.items = items;
        this.oldSize = oldSize;
        mParams = params;
    }

    @Override
    public Object executeTask(Object[] params) throws Exception {
        AlbumMediaAdapter.MediaItemDiffCallback[] param = (AlbumMediaAdapter.MediaItemDiffCallback[]) params;
        // Exactly one callback is expected; any other count throws AssertionError.
        if (param.length != 1) {
            throw new AssertionError();
        } else {
            // The true flag turns on move detection.
            return DiffUtil.calculateDiff(param[0], true);
        }
    }

    @Override
    public void onTaskSuccess(Object result) {
        DiffUtil.DiffResult diffResult = (DiffUtil.DiffResult) result;
        // The list is replaced before notifying, so the adapter already reads the new items when
        // it rebinds.
        adapter.mediaItems = items;
        // A full refresh is done when the extra-item count differs from oldSize; otherwise the
        // computed changes are dispatched item by item.
        if (adapter.getExtraItemCount() != oldSize) {
            adapter.notifyDataSetChanged();
        } else {
            diffResult.dispatchUpdatesTo(adapter);
        }
    }
}
