/*
 * Cancels the top sheet dialog when the bound view is clicked, after reporting the click to the
 * analytics agent. cancel runs the dialog's cancel handling before dismissing it.
 */
package app.gallery.toolbar;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.moxie.gallery.widget.TopSheetDialog;

public class TopSheetDialogCancelListener implements View.OnClickListener {
    public final TopSheetDialog dialog;

    public TopSheetDialogCancelListener(TopSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Guarded so that repeated taps after the dialog has closed do not cancel it again.
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
