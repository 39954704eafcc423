package app.gallery.ui;

import com.zenmerex.moxie.gallery.view.PreviewItemFragment;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Holds the fragment so touch callbacks can reach it; no callback is overridden here.
 */
public class PreviewItemTouchListener implements ImageViewTouch.OnImageViewTouchSingleTapListener {
    public final PreviewItemFragment fragment;

    public PreviewItemTouchListener(PreviewItemFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A tap on the image closes the preview through the host, if the fragment still has one.
     */
    @Override
    public void onSingleTapConfirmed() {
        PreviewItemFragment.OnFragmentInteractionListener listener = PreviewItemFragment.getListener(fragment);
        if (listener != null) {
            listener.onClose();
        }
    }
}
