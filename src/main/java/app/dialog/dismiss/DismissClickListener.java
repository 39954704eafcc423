/*
 * Dialog button listener that reports the click to VdsAgent and then dismisses the dialog,
 * whichever button was pressed.
 */
package app.dialog.dismiss;

import android.content.DialogInterface;

import com.growingio.android.sdk.autoburry.VdsAgent;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    /**
     * Holds no state, so this one instance can serve any number of dialogs.
     */
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        VdsAgent.clickOn(dialog, which);
        dialog.dismiss();
    }

    private DismissClickListener() {
    }
}
