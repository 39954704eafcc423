/*
 * Connects a top sheet's state changes to its dialog: when the behavior reports state 5, the
 * dialog is dismissed, so sliding the sheet fully away closes the dialog. Slide offsets are
 * ignored.
 */
package app.gallery.toolbar;

import android.view.View;

import androidx.annotation.NonNull;

import com.zenmerex.moxie.gallery.widget.TopSheetBehavior;
import com.zenmerex.moxie.gallery.widget.TopSheetDialog;

public class TopSheetDialogCallback extends TopSheetBehavior.TopSheetStateCallback {
    public final TopSheetDialog dialog;

    public TopSheetDialogCallback(TopSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // 5: hidden
        if (newState == 5) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

    }
}
