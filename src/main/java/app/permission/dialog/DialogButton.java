/*
 * Pairs the string resource id of a button label with the Consumer to run when that button is
 * clicked.
 */
package app.permission.dialog;

import androidx.core.util.Consumer;

public class DialogButton {
    public int textResId;

    public androidx.core.util.Consumer listener;

    public DialogButton(int which, int textResId, androidx.core.util.Consumer listener) {
        this.textResId = textResId;
        this.listener = listener;
    }
}
