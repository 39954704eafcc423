/*
 * Replaces the default AppCompat dialog with a TopSheetDialog built from the fragment's context
 * and theme.
 */
package com.zenmerex.moxie.gallery.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.zenmerex.moxie.gallery.widget.TopSheetDialog;

public class TopSheetDialogFragment extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TopSheetDialog(getContext(), getTheme());
    }
}
