/*
 * Consumer that, for any object it is given, tells the PermissionRequestFragment to cancel its
 * pending request; the argument is never read.
 */
package app.permission.ui;

import androidx.core.util.Consumer;

import com.tellavo.permission.PermissionRequestFragment;

public
class FragmentFinishConsumer implements Consumer<Object> {
    public final PermissionRequestFragment fragment;

    public
    FragmentFinishConsumer(PermissionRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public
    void accept(Object o) {
        fragment.cancelPendingRequest();
    }
}
