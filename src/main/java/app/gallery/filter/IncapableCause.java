/*
 * Describes why a media item can't be chosen and shows that reason. type picks how it is shown: 1
 * opens an IncapableDialog with title and message when the context is a FragmentActivity, or a
 * short toast otherwise. 2 shows nothing, and any other value, including the default 0, shows the
 * message as a short toast.
 */
package app.gallery.filter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.tellavo.framework.util.Toaster;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zenmerex.moxie.gallery.filter.IncapableDialog;

public class IncapableCause {
    public String title;
    public int type = 0;
    public String message;

    public IncapableCause(String message) {
        this.message = message;
    }

    public static void show(Context context, IncapableCause cause) {
        // A null cause shows nothing.
        if (cause == null) {
            return;
        }
        switch (cause.type) {
            case 1:
                if (context instanceof FragmentActivity) {
                    String title = cause.title;
                    String message = cause.message;
                    IncapableDialog dialog = new IncapableDialog();
                    Bundle bundle = new Bundle();
                    // Title and message are passed as fragment arguments under these two keys.
                    bundle.putString("extra_title", title);
                    bundle.putString("extra_message", message);
                    dialog.setArguments(bundle);
                    // The dialog class name serves as the fragment tag in the activity's fragment
                    // manager.
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(), IncapableDialog.class.getName());
                    VdsAgent.trySaveNewWindow();
                } else {
                    Toaster.show(cause.message, Toaster.LENGTH_SHORT);
                }
                break;
            case 2:
                break;
            default:
                Toaster.show(cause.message, Toaster.LENGTH_SHORT);
                break;
        }
    }
}
