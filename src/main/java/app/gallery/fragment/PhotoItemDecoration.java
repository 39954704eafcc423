/*
 * Sets per-item spacing in the picker grid. It asks the fragment's media adapter for a Rect for
 * the item's adapter position and copies its four sides into the outgoing offsets.
 */
package app.gallery.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment;

public class PhotoItemDecoration extends RecyclerView.ItemDecoration {
    public final MediaPickerFragment fragment;

    public PhotoItemDecoration(MediaPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // This can be NO_POSITION (-1) for a view being removed; that value is passed to the
        // adapter unchanged.
        int position = parent.getChildAdapterPosition(view);
        Rect rect = fragment.mediaAdapter.getItemOffsets(position);
        // The sides are copied one by one because RecyclerView reads the result from outRect, not
        // from the returned Rect.
        outRect.left = rect.left;
        outRect.right = rect.right;
        outRect.top = rect.top;
        outRect.bottom = rect.bottom;
    }
}
