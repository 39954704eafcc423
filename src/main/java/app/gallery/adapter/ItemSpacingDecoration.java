/*
 * Adds a right gap to each item in a RecyclerView equal to the AlbumMediaAdapter's itemSpacing.
 * The value is read on every offset query, so a changed spacing applies at the next layout, and
 * the other sides stay zero.
 */
package app.gallery.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmerex.moxie.gallery.adapter.AlbumMediaAdapter;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public final AlbumMediaAdapter adapter;

    public ItemSpacingDecoration(AlbumMediaAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.right = adapter.itemSpacing;
    }
}
