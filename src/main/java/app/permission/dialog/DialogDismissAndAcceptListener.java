/*
 * View click listener for the permission dialog. It logs the click, dismisses the fragment and
 * then hands the clicked View to a Consumer.
 */
package app.permission.dialog;

import android.view.View;

import androidx.core.util.Consumer;

import com.tellavo.permission.flow.RequestPermissionDialogFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DialogDismissAndAcceptListener implements View.OnClickListener {
    public final RequestPermissionDialogFragment fragment;

    public final androidx.core.util.Consumer listener;

    public DialogDismissAndAcceptListener(RequestPermissionDialogFragment fragment, androidx.core.util.Consumer listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Dismiss is called before the consumer, so the dialog is already closing when the
        // consumer runs.
        fragment.dismiss();
        listener.accept(view);
    }
}
