/*
 * Builds a plain AlertDialog from the fragment arguments, with one OK button.
 */
package com.zenmerex.moxie.gallery.filter;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.gallery.filter.DismissClickListener;

/**
 * Shows why an item cannot be picked: title and message come from the arguments that
 * IncapableCause.show puts in.
 */
public class IncapableDialog extends DialogFragment {
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_MESSAGE = "extra_message";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // No arguments at all leave both texts null.
        String title = args == null ? null : args.getString(EXTRA_TITLE);
        String message = args == null ? null : args.getString(EXTRA_MESSAGE);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Null or empty texts are skipped, so the dialog may show only the message, only the title
        // or just the button.
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        if (message != null && !message.isEmpty()) {
            builder.setMessage(message);
        }
        // The listener gets this fragment; android.R.string.ok is the platform's localised label.
        builder.setPositiveButton(android.R.string.ok, new DismissClickListener(this));
        return builder.create();
    }
}
