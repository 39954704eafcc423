/*
 * Consumer that sends the user to the app settings for the request currently shown by the
 * PermissionRequestFragment, but only if a record for it exists.
 */
package app.permission.ui;

import androidx.core.util.Consumer;

import com.tellavo.permission.PermissionRequestFragment;

public
class PermissionRevokeConsumer implements Consumer<Object> {
    public final PermissionRequestFragment fragment;

    public
    PermissionRevokeConsumer(PermissionRequestFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public
    void accept(Object o) {
        if (
                PermissionRequestFragment.getRequestRecords(fragment).get(PermissionRequestFragment.getShownRequestCode(fragment)) == null) {
            return;
        }
        // The shown code is stored as pending first and the settings are launched after, so both
        // steps use the same request code.
        PermissionRequestFragment.setPendingRequestCode(fragment, PermissionRequestFragment.getShownRequestCode(fragment));
        PermissionRequestFragment.launchAppSettings(fragment);
    }
}
