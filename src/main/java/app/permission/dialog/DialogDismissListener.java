/*
 * View click listener that logs the click through VdsAgent and dismisses the permission dialog
 * fragment, running no other callback.
 */
package app.permission.dialog;

import android.view.View;

import com.tellavo.permission.flow.RequestPermissionDialogFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DialogDismissListener implements View.OnClickListener {
    public final RequestPermissionDialogFragment fragment;

    public DialogDismissListener(RequestPermissionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // This only closes the dialog; no result is passed back to any consumer.
        fragment.dismiss();
    }
}
