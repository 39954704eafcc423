/*
 * View click listener that logs the click through VdsAgent and then passes the clicked View to a
 * Consumer. It leaves the dialog open, unlike DialogDismissAndAcceptListener.
 */
package app.permission.dialog;

import android.view.View;

import androidx.core.util.Consumer;

import com.tellavo.permission.flow.RequestPermissionDialogFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DialogConsumerClickListener implements View.OnClickListener {
    public final androidx.core.util.Consumer listener;

    public DialogConsumerClickListener(RequestPermissionDialogFragment fragment, androidx.core.util.Consumer listener) {
        this.listener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // listener is called with no null check, so it must be set.
        listener.accept(view);
    }
}
