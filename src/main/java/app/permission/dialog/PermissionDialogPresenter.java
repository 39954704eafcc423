/*
 * Shows and closes the single permission dialog, found in the given FragmentManager under the tag
 * "permission_request". showDialog reuses the fragment already under that tag, or creates one. It
 * copies the title, subtitle, description and both buttons into it, and shows it only if it is not
 * yet added. dismissDialog closes the fragment under that tag while it is visible.
 */
package app.permission.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.device.AppStorage;

import com.tellavo.permission.flow.RequestPermissionDialogFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class PermissionDialogPresenter implements PermissionDialogController{
    /**
     * 展示弹窗
     */
    @Override
    public void showDialog(PermissionDialogParams params, FragmentManager fragmentManager) {
        // Reusing the tagged fragment means a second call updates the dialog already open instead
        // of stacking another one.
        Fragment fragment = fragmentManager.findFragmentByTag("permission_request");

        if (fragment == null) {
            fragment = new RequestPermissionDialogFragment();
        }

        // When another kind of fragment holds the same tag, the call has no effect.
        if (!(fragment instanceof RequestPermissionDialogFragment)) {
            return;
        }

        final PermissionDialogParams permissionDialogParams = params;
        final String title = permissionDialogParams.title;
        final String subtitle = permissionDialogParams.subtitle;
        final DialogButton positiveButton = permissionDialogParams.positiveButton;
        final DialogButton negativeButton = permissionDialogParams.negativeButton;
        final String description = permissionDialogParams.description;



        RequestPermissionDialogFragment perRequestPermissionDialogFragment = (RequestPermissionDialogFragment) fragment;
        perRequestPermissionDialogFragment.setAutoDismiss(true);
        perRequestPermissionDialogFragment.setTitle(title);

        perRequestPermissionDialogFragment.setSubtitle(subtitle);
        perRequestPermissionDialogFragment.setDescription(description);

        // Both buttons are read without null checks. Their labels are resolved through the
        // application held in AppStorage.
        perRequestPermissionDialogFragment.setPositiveText(AppStorage.application.getString(positiveButton.textResId));
        perRequestPermissionDialogFragment.setPositiveListener(positiveButton.listener);

        perRequestPermissionDialogFragment.setNegativeText(AppStorage.application.getString(negativeButton.textResId));
        perRequestPermissionDialogFragment.setNegativeListener(negativeButton.listener);


        // An already added fragment only gets new texts and listeners; show runs only for a
        // fragment not yet added, such as a newly created one.
        if (!fragment.isAdded()) {
            ((DialogFragment) fragment).show(fragmentManager, "permission_request");
            VdsAgent.trySaveNewWindow();
        }
    }

    /**
     * 关闭弹窗
     */
    @Override
    public void dismissDialog(boolean isDeniedForever, FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag("permission_request");

        // When the fragment is absent, is not a DialogFragment or is not visible, it is left
        // alone.
        if (fragment instanceof DialogFragment && fragment.isVisible()) {
            ((DialogFragment) fragment).dismiss();
        }
    }
}
