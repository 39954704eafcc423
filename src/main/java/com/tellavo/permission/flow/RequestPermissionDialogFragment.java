/*
 * Holds its texts, listeners and auto-dismiss flag in plain fields that the caller sets before
 * showing it. onViewCreated reads them once, finds the title, subtitle, description and two
 * buttons by id in the inflated layout, and binds each. A null or empty text hides its view, and
 * each button's click listener is chosen from whether a listener was set and from autoDismiss.
 */
package com.tellavo.permission.flow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.DialogFragment;

import app.permission.dialog.DialogConsumerClickListener;
import app.permission.dialog.DialogDismissAndAcceptListener;
import app.permission.dialog.DialogDismissListener;

import com.tellavo.permission.PermissionUtil;
import com.zenmerex.pep.R;

/**
 * The dialog that explains a permission request: a title, a subtitle, a description and two
 * buttons, in the layout PermissionUtil names. With auto-dismiss on, a button closes the dialog
 * before its listener runs; a button without a listener only closes it.
 */
public class RequestPermissionDialogFragment extends DialogFragment {

    /**
     * These fields are read only in onViewCreated, so setting them after the view exists changes
     * nothing on screen.
     */
    private boolean autoDismiss;
    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence description;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private Consumer positiveListener;
    private Consumer negativeListener;

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public void setPositiveText(CharSequence positiveText) {
        this.positiveText = positiveText;
    }

    public void setPositiveListener(Consumer positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeText(CharSequence negativeText) {
        this.negativeText = negativeText;
    }

    public void setNegativeListener(Consumer negativeListener) {
        this.negativeListener = negativeListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from PermissionUtil, so any layout used must carry the
        // permission_dialog_* ids for the parts it wants shown; ids it lacks are skipped.
        return inflater.inflate(PermissionUtil.getInstance().getDialogLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindText(view.findViewById(R.id.permission_dialog_title), title);
        bindText(view.findViewById(R.id.permission_dialog_subtitle), subtitle);
        bindText(view.findViewById(R.id.permission_dialog_description), description);
        bindButton(view.findViewById(R.id.permission_dialog_positive), positiveText, positiveListener);
        bindButton(view.findViewById(R.id.permission_dialog_negative), negativeText, negativeListener);
    }

    private void bindText(View view, CharSequence text) {
        // instanceof is false for null, so an id missing from the layout is skipped here, as is a
        // view that is not a TextView.
        if (!(view instanceof TextView)) {
            return;
        }
        ((TextView) view).setText(text);
        // An empty or null text hides the view with GONE, so a dialog without a subtitle takes no
        // space for it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void bindButton(View view, CharSequence text, Consumer listener) {
        bindText(view, text);
        // bindText has already ignored a null view; this check keeps setOnClickListener from
        // running on one.
        if (view == null) {
            return;
        }
        if (listener == null) {
            view.setOnClickListener(new DialogDismissListener(this));
        } else if (autoDismiss) {
            view.setOnClickListener(new DialogDismissAndAcceptListener(this, listener));
        } else {
            view.setOnClickListener(new DialogConsumerClickListener(this, listener));
        }
    }
}
