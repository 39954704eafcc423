/*
 * Lets a GridLayoutManager ask the picker fragment's media adapter how many spans each adapter
 * position takes. The adapter is read through the fragment on every call.
 */
package app.gallery.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment;

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final MediaPickerFragment fragment;

    public GridSpanSizeLookup(MediaPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        return fragment.mediaAdapter.getSpanSize(position);
    }
}
