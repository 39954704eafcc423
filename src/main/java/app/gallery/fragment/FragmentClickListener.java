/*
 * Single-click handler that calls the picker fragment's openAppSettings on each click; the clicked
 * view is not used.
 */
package app.gallery.fragment;

import android.view.View;

import com.tellavo.framework.ext.MClickListener;
import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment;

public class FragmentClickListener extends MClickListener {
    public final MediaPickerFragment fragment;

    public FragmentClickListener(MediaPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View v) {
        fragment.openAppSettings();
    }
}
