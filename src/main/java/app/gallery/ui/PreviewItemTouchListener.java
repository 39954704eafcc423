package app.gallery.ui;

import com.zenmerex.moxie.gallery.view.PreviewItemFragment;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Holds the fragment so touch callbacks can reach it; no callback is overridden here.
 */
public class PreviewItemTouchListener implements ImageViewTouch.c_2 {
    public final PreviewItemFragment fragment;

    public PreviewItemTouchListener(PreviewItemFragment fragment) {
        this.fragment = fragment;
    }
}
