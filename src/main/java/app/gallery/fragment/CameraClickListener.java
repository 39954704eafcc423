/*
 * Single-click handler for the picker fragment. It first tells the fragment's picker callback, if
 * one is set, through onOpenSettings, then starts the fragment's picker launcher with a null
 * input.
 */
package app.gallery.fragment;

import android.view.View;

import com.tellavo.framework.ext.MClickListener;
import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment;

public class CameraClickListener extends MClickListener {
    public final MediaPickerFragment fragment;

    public CameraClickListener(MediaPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View v) {
        if (fragment.pickerCallback != null) {
            fragment.pickerCallback.onOpenSettings();
        }
        fragment.pickerLauncher.launch(null);
    }
}
