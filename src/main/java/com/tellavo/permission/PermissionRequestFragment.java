/*
 * Runs permission requests from a headless fragment attached to an activity. It filters out
 * permissions that are already granted and shows an explanation dialog through a
 * PermissionDialogController. It asks the system for the rest and sorts each answer into granted,
 * denied-but-askable (retry) or never-ask before passing the lists to the request's callback.
 * Requests are stored in requestRecords under codes from requestSeq, and pendingRequestCode marks
 * the one request in flight (-1 for none). Results come back through onRequestPermissionsResult
 * and through re-checks in onCreate and onResume, then flow into dispatchResult. That method
 * either shows the dialog again or ends the request with finishRequest.
 */
package com.tellavo.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.device.AppStorage;

import com.zenmerex.pep.R;

import app.permission.dialog.DialogButton;
import app.permission.dialog.PermissionDialogController;
import app.permission.dialog.PermissionDialogParams;
import app.permission.dialog.PermissionDialogPresenter;
import app.permission.ui.FragmentFinishConsumer;
import app.permission.ui.PermissionRecordConsumer;
import app.permission.ui.PermissionRevokeConsumer;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@Instrumented
public class PermissionRequestFragment extends Fragment {

    /**
     * Set by showRequestDialog before its record lookup, so it holds the last code passed in even
     * when no record matched.
     */
    public int shownRequestCode;

    /**
     * Created lazily by getDialogHost only when the host activity is not a
     * PermissionDialogController, then reused so the same presenter that showed a dialog also
     * dismisses it.
     */
    public PermissionDialogPresenter fallbackDialogHost;

    /**
     * Each consumer is built with this fragment, so the button actions act on this instance and
     * its current pending request.
     */
    public final Consumer confirmAction = new PermissionRecordConsumer(this);

    public final Consumer openSettingsAction = new PermissionRevokeConsumer(this);

    public final Consumer cancelAction = new FragmentFinishConsumer(this);

    /**
     * Ids 0, 1 and 2 tell the three buttons apart. showRequestDialog uses either confirm or
     * open-settings as the positive button and always uses cancel as the negative one.
     */
    public final DialogButton confirmButton = new DialogButton(
            0, R.string.android_permission_text_confirm, confirmAction
    );

    public final DialogButton openSettingsButton = new DialogButton(
            1, R.string.android_permission_open, openSettingsAction
    );

    public final DialogButton cancelButton = new DialogButton(
            2, R.string.android_permission_cancel, cancelAction
    );

    /**
     * Keyed by request code in insertion order. finishRequest removes only the entry under
     * pendingRequestCode.
     */
    public Map<Integer, RequestRecord> requestRecords = new LinkedHashMap<>();

    /**
     * Starts at -1, so the first incrementAndGet returns 0 and every code is non-negative, which
     * the >= 0 "pending" checks rely on.
     */
    public AtomicInteger requestSeq = new AtomicInteger(-1);

    /**
     * -1 means no request is in flight; enqueueRequest refuses new work while this is >= 0.
     */
    public int pendingRequestCode = -1;

    /**
     * Static accessor for code that holds only a fragment reference.
     */
    public static int getShownRequestCode(PermissionRequestFragment fragment) {
        return fragment.shownRequestCode;
    }

    public static Map<Integer, RequestRecord> getRequestRecords(PermissionRequestFragment fragment) {
        return fragment.requestRecords;
    }

    public static void launchAppSettings(PermissionRequestFragment fragment) {
        fragment.openAppSettings();
    }

    /**
     * Only looks the fragment up by tag and returns null when it has not been added; it never
     * creates one.
     */
    @Nullable
    public static PermissionRequestFragment findFragment(FragmentActivity activity) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        return (PermissionRequestFragment) fragmentManager.findFragmentByTag("com.tellavo.zao.util.fragment_permission_request");
    }

    /**
     * Creates and adds the fragment under the shared tag when it is absent. commitNow attaches it
     * synchronously, so a later findFragment in the same call chain sees it.
     */
    public static PermissionRequestFragment obtainFragment(FragmentActivity activity) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("com.tellavo.zao.util.fragment_permission_request");
        if (fragment == null) {
            fragment = new PermissionRequestFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            FragmentTransaction addTransaction = transaction.add(fragment,
                    "com.tellavo.zao.util.fragment_permission_request");
            // Reports the same transaction and tag to VdsAgent before committing.
            VdsAgent.onFragmentTransactionAdd(transaction, 0, fragment,
                    "com.tellavo.zao.util.fragment_permission_request", addTransaction);
            addTransaction.commitNow();
        }
        return (PermissionRequestFragment) fragment;
    }

    /**
     * Returns without calling back on an empty list or a detached fragment, and reports error code
     * 2 while another request is pending. Null entries and entries with empty names are skipped
     * and never reported. If every remaining permission is granted, the callback gets
     * onResult2(granted, null, null) and nothing is stored. Example: CAMERA granted and
     * RECORD_AUDIO not gives a record holding only RECORD_AUDIO, under code 0 if it is the first
     * request.
     */
    public void enqueueRequest(@NonNull List<PermissionUtil.Permission> permissions,
                               @Nullable PermissionUtil.RequestCallback callback, String explanation, String rejectExplanation,
                               boolean showGuideAfterNeverAsk) {
        if (permissions.isEmpty()) return;
        final Context context = getContext();
        if (context == null) return;

        if (pendingRequestCode >= 0) {
            if (callback != null) {
                callback.onError(2,
                        context.getString(R.string.android_permission_last_request_not_finished));
            }
            return;
        }

        ArrayList<String> success = new ArrayList<>();
        ArrayList<PermissionUtil.Permission> denied = new ArrayList<>();
        for (PermissionUtil.Permission permission : permissions) {
            if (permission == null) continue;
            if (TextUtils.isEmpty(permission.getPermission())) continue;
            if (ContextCompat.checkSelfPermission(context, permission.getPermission())
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            } else {
                success.add(permission.getPermission());
            }
        }

        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onResult2(success, null, null);
            }
        }
        else {
            // Wrapping starts every permission in STATE_INITIAL, which processPendingRequest
            // treats as not yet answered.
            final List<PermissionWithState> requestPermissions = new ArrayList<>();
            for (PermissionUtil.Permission permission : denied) {
                requestPermissions.add(new PermissionWithState(permission));
            }
            // The record observes this fragment's lifecycle, so its callback is dropped when the
            // fragment is destroyed.
            final RequestRecord requestRecord = new RequestRecord(getLifecycle(), requestPermissions, callback);
            requestRecord.setExplanation(explanation);
            requestRecord.setRejectExplanation(rejectExplanation);
            requestRecord.setShowGuideAfterNeverAsk(showGuideAfterNeverAsk);

            final int code = requestSeq.incrementAndGet();
            requestRecords.put(code, requestRecord);
            // Marked pending before the dialog appears, so a second enqueueRequest made in the
            // meantime is rejected with code 2.
            this.pendingRequestCode = code;
            showRequestDialog(code, true);
        }
    }

    /**
     * The callback is invoked on every dispatch, so one request can report more than once, for
     * example after each dialog round or settings visit. When the guide flag is set and anything
     * is still denied or never-ask, the dialog is shown again with requestNow false; otherwise the
     * pending request is cleared.
     */
    public final void dispatchResult(int requestCode, @Nullable List<String> grantedPermissions,
                                     @Nullable List<String> deniedPermissions, @Nullable List<String> neverAskPermissions) {
        final RequestRecord requestRecord = requestRecords.get(requestCode);
        if (requestRecord == null) return;
        final PermissionUtil.RequestCallback callback = requestRecord.getCallback();
        if (callback != null) {
            callback.onResult2(grantedPermissions, deniedPermissions, neverAskPermissions);
        }

        final boolean hasDenied = deniedPermissions != null && !deniedPermissions.isEmpty();
        final boolean hasNeverAsked = neverAskPermissions != null && !neverAskPermissions.isEmpty();
        if (requestRecord.isShowGuideAfterNeverAsk() && (hasNeverAsked || hasDenied)) {
            showRequestDialog(requestCode, false);
        } else {
            finishRequest(false);
        }
    }

    /**
     * The dialog is dismissed only while a request is pending. Removing under -1 when none is
     * pending does nothing. isCanceled is passed to the host so it can tell a cancel from a normal
     * finish.
     */
    public final void finishRequest(boolean isCanceled) {
        final PermissionDialogController dialogHost = getDialogHost();
        if (this.pendingRequestCode >= 0 && dialogHost != null) {
            dialogHost.dismissDialog(isCanceled, getChildFragmentManager());
        }
        this.requestRecords.remove(this.pendingRequestCode);
        this.pendingRequestCode = -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh instance pendingRequestCode is -1, so this returns at once.
        processPendingRequest();
    }

    // Re-checks the pending request (e.g. after returning from the settings screen)
    // and dispatches a new result if any permission state has changed.
    public final void processPendingRequest() {
        // Compares each permission's current system state with its stored state. needSystemRequest
        // becomes true only if a stored state changes or a permission is still in STATE_INITIAL.
        // Example: a RETRY permission granted in settings moves to GRANTED and triggers a
        // dispatch. A RETRY permission whose rationale flag is still true changes nothing, so no
        // dispatch happens.
        if (pendingRequestCode < 0) return;

        RequestRecord record = requestRecords.get(pendingRequestCode);
        // A pending code without a record, or a record with no permissions, cannot be re-checked,
        // so the request is ended.
        if (record == null) {
            finishRequest(false);
            return;
        }
        if (record.getPermissions() == null || record.getPermissions().isEmpty()) {
            finishRequest(false);
            return;
        }
        final Context context = getContext();
        // A detached fragment cannot query permissions; the request stays pending for a later
        // call.
        if (context == null) return;

        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        List<String> neverAskPermissions = new ArrayList<>();

        boolean needSystemRequest = false;
        for (PermissionWithState permission : record.getPermissions()) {
            final String permissionName = permission.getPermission();
            if (ContextCompat.checkSelfPermission(context, permissionName)
                    == PackageManager.PERMISSION_GRANTED) {
                needSystemRequest = needSystemRequest || (permission.getState() != PermissionWithState.STATE_GRANTED);
                permission.setState(PermissionWithState.STATE_GRANTED);
                grantedPermissions.add(permissionName);
                continue;
            }

            // An unanswered permission is reported as denied and forces a dispatch. Its state
            // stays INITIAL, so every later re-check reports it again until the system result
            // updates it.
            if (permission.getState() == PermissionWithState.STATE_INITIAL) {
                needSystemRequest = true;
                deniedPermissions.add(permissionName);
                continue;
            }

            // After a denial, a true rationale flag means the system can still prompt (RETRY);
            // false means it will not (NEVER_ASK).
            if (shouldShowRequestPermissionRationale(permissionName)) {
                needSystemRequest = needSystemRequest || (permission.getState() != PermissionWithState.STATE_RETRY);
                permission.setState(PermissionWithState.STATE_RETRY);
                deniedPermissions.add(permissionName);
            } else {
                needSystemRequest = needSystemRequest || (permission.getState() != PermissionWithState.STATE_NEVER_ASK);
                permission.setState(PermissionWithState.STATE_NEVER_ASK);
                neverAskPermissions.add(permissionName);
            }
        }

        // Dispatching only on a change stops repeated onResume calls from re-invoking the callback
        // with identical lists.
        if (needSystemRequest) {
            dispatchResult(pendingRequestCode, grantedPermissions, deniedPermissions, neverAskPermissions);
        }
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Re-checking on resume picks up changes made on the settings screen opened by
        // openAppSettings.
        processPendingRequest();
    }

    /**
     * Unknown codes are ignored. Index i pairs permissions[i] and grantResults[i] with
     * requestPermissions.get(i), which relies on requestSystemPermissions sending
     * getPermissionNames in record order. An empty result array skips the loop and dispatches
     * three empty lists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        RequestRecord requestRecord = requestRecords.get(requestCode);
        if (requestRecord == null) return;

        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        List<String> neverAskPermissions = new ArrayList<>();

        final List<PermissionWithState> requestPermissions = requestRecord.getPermissions();
        if (requestPermissions != null && !requestPermissions.isEmpty()) {
            for (int i = 0; i < permissions.length; i++) {
                final PermissionWithState permissionWithState = requestPermissions.get(i);
                if (permissionWithState == null) continue;
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissionWithState.getPermission());
                    permissionWithState.setState(PermissionWithState.STATE_GRANTED);
                } else {
                    // Checked right after the denial: a false rationale flag at this point means
                    // the user chose not to be asked again.
                    boolean isRejected = !shouldShowRequestPermissionRationale(permissions[i]);
                    if (isRejected) {
                        permissionWithState.setState(PermissionWithState.STATE_NEVER_ASK);
                        neverAskPermissions.add(permissionWithState.getPermission());
                    }
                    else {
                        permissionWithState.setState(PermissionWithState.STATE_RETRY);
                        deniedPermissions.add(permissionWithState.getPermission());
                    }
                }
            }
            dispatchResult(requestCode, grantedPermissions, deniedPermissions, neverAskPermissions);
        } else {
            // With no stored permissions there is nothing to classify, so the callback gets three
            // empty lists and the request is not finished here.
            PermissionUtil.RequestCallback callback = requestRecord.getCallback();
            if (callback != null) {
                callback.onResult2(grantedPermissions, deniedPermissions, neverAskPermissions);
            }
        }
    }

    /**
     * Returns the code it sets so a caller can use the value inline.
     */
    public static int setPendingRequestCode(PermissionRequestFragment fragment, int code) {
        fragment.pendingRequestCode = code;
        return code;
    }

    /**
     * Marks the code pending and asks the system for the record's permission names. The answer
     * arrives in onRequestPermissionsResult under the same code. Nothing happens without a record
     * or with a null name array.
     */
    public static void requestSystemPermissions(PermissionRequestFragment fragment, int code) {
        final RequestRecord requestRecord = fragment.requestRecords.get(code);
        if (requestRecord == null) return;
        final int sdkInt = Build.VERSION.SDK_INT;
        final String[] permissionNames = requestRecord.getPermissionNames();
        if (permissionNames != null) {
            fragment.pendingRequestCode = code;
            fragment.requestPermissions(permissionNames, code);
        }
    }

    /**
     * Builds the title, description, subtitle and both buttons from the record's permission
     * states, then hands them to the dialog host. requestNow affects only the choice of
     * description.
     */
    public final void showRequestDialog(int permissionCode, boolean requestNow) {
        this.shownRequestCode = permissionCode;

        RequestRecord requestRecord = requestRecords.get(permissionCode);
        if (requestRecord == null) return;

        final PermissionDialogParams dialogInfo = new PermissionDialogParams();

        final List<PermissionUtil.Permission> rejectedPermissions = requestRecord.getRejectedPermissions();
        // With nothing rejected yet, a single permission with a description gets the named request
        // title; any other case gets the default title.
        if (rejectedPermissions == null || rejectedPermissions.isEmpty()) {
            if (requestRecord.getPermissions().size() == 1) {
                String permission = requestRecord.getPermissions().get(0).getDescription();
                if (!TextUtils.isEmpty(permission)) {
                    dialogInfo.title = getString(R.string.android_permission_request_title, permission);
                } else {
                    dialogInfo.title = getString(R.string.android_permission_request_title_default);
                }
            } else {
                dialogInfo.title = getString(R.string.android_permission_request_title_default);
            }
        } else {
            // Several permissions, all rejected, get the default title; otherwise the title names
            // the first rejected one. Example: of two requested, one RETRY gives the failed title
            // naming it, while both NEVER_ASK give the default title.
            if (rejectedPermissions.size() > 1 && rejectedPermissions.size() == requestRecord.getPermissions().size()) {
                dialogInfo.title = getString(R.string.android_permission_request_title_default);
            } else {
                dialogInfo.title = getString(R.string.android_permission_request_failed, rejectedPermissions.get(0).getDescription());
            }
        }

        // The first showing uses the request explanation. Later showings use the reject
        // explanation (falling back to the explanation) when nothing or all of several permissions
        // were rejected, and otherwise the first rejected permission's own explanation.
        if (!requestNow && requestRecord.getPermissions() != null) {
            final List<PermissionUtil.Permission> requestRejectPermissions = requestRecord.getRejectedPermissions();
            final boolean isAllRequestReject = requestRejectPermissions.size() == requestRecord.getPermissions().size();
            if (requestRejectPermissions.isEmpty() || (isAllRequestReject && requestRejectPermissions.size() > 1)) {
                dialogInfo.description = requestRecord.getRejectExplanationOrDefault();
            } else {
                dialogInfo.description = requestRejectPermissions.get(0).getExplanation();
            }
        } else {
            dialogInfo.description = requestRecord.getExplanation();
        }

        List<PermissionUtil.Permission> rejectPermissions = requestRecord.getRejectedPermissions();
        if (rejectPermissions != null && !rejectPermissions.isEmpty()) {
            rejectPermissions.get(0);
        }

        final int sdkInt = Build.VERSION.SDK_INT;
        dialogInfo.subtitle = getString(R.string.android_permission_global_go_to_setting);

        // The first permission in STATE_NEVER_ASK is enough to switch the positive button.
        PermissionWithState permission = null;
        for (PermissionWithState permissionState : requestRecord.getPermissions()) {
            if (permissionState.getState() == PermissionWithState.STATE_NEVER_ASK) {
                permission = permissionState;
                break;
            }
        }

        // Once a permission can no longer be requested, the primary button leads to the settings screen.
        dialogInfo.positiveButton = permission == null ? confirmButton : openSettingsButton;
        dialogInfo.negativeButton = cancelButton;

        // Using the child fragment manager ties the dialog to this fragment rather than to the
        // activity.
        final PermissionDialogController dialogHost = getDialogHost();
        if (dialogHost != null) {
            dialogHost.showDialog(dialogInfo, getChildFragmentManager());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    /**
     * Never returns null: it returns either the activity or the fallback presenter.
     */
    public final PermissionDialogController getDialogHost() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof PermissionDialogController) return (PermissionDialogController) activity;

        if (fallbackDialogHost == null) fallbackDialogHost = new PermissionDialogPresenter();
        return this.fallbackDialogHost;
    }

    /**
     * Opens this app's details page in system settings, building the package URI from the
     * application's package name. Fragment.startActivity throws if the fragment is not attached.
     */
    public final void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", AppStorage.application.getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Reports error code 0 with the cancel message, then finishes with isCanceled true so the host
     * dismisses the dialog as cancelled. Does nothing if no request is pending or its record is
     * gone.
     */
    public void cancelPendingRequest() {
        if (pendingRequestCode < 0) return;
        RequestRecord record = requestRecords.get(pendingRequestCode);
        if (record == null) return;
        PermissionUtil.RequestCallback callback = record.getCallback();
        if (callback != null) {
            callback.onError(0, getString(R.string.android_permission_canceled_by_user));
        }

        finishRequest(true);
    }

    /**
     * Only notifies VdsAgent of the hidden-state change.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
