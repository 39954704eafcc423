/*
 * Consumer that asks the PermissionRequestFragment to request the system permissions for the
 * request code it currently shows.
 */
package app.permission.ui;

import androidx.core.util.Consumer;

import com.tellavo.permission.PermissionRequestFragment;

public
class PermissionRecordConsumer implements Consumer<Object> {
    public final PermissionRequestFragment fragment;

    public PermissionRecordConsumer(PermissionRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object o) {
        // When no record exists for the shown code there is nothing to request, so it returns
        // without doing anything.
        if (
            PermissionRequestFragment.getRequestRecords(fragment).get(PermissionRequestFragment.getShownRequestCode(fragment)) == null) {
            return;
        }
        PermissionRequestFragment.requestSystemPermissions(fragment, PermissionRequestFragment.getShownRequestCode(fragment));
    }
}
