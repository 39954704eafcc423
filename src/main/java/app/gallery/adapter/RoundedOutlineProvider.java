/*
 * Gives a view a rounded outline the size of its current bounds. The radius is read from the
 * adapter each time an outline is requested, so a changed radius applies at the next outline
 * update.
 */
package app.gallery.adapter;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.zenmerex.moxie.gallery.adapter.AlbumMediaAdapter;

/**
 * Clips a gallery cell to a rounded rect with the adapter's corner radius.
 */
public class RoundedOutlineProvider extends ViewOutlineProvider {

    public final AlbumMediaAdapter adapter;

    public RoundedOutlineProvider(AlbumMediaAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AlbumMediaAdapter.getCornerRadius(adapter));
    }
}
