/*
 * Dialog button listener that reports the click to VdsAgent and then dismisses the dialog it was
 * called for. The IncapableDialog given to the constructor is not kept, so the dialog always comes
 * from the callback argument.
 */
package app.gallery.filter;

import android.content.DialogInterface;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.moxie.gallery.filter.IncapableDialog;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(final IncapableDialog incapableDialog) {
    }

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which) {
        VdsAgent.onClick(this, dialog, which);
        dialog.dismiss();
    }
}
