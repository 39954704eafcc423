/*
 * Serves as the process-wide entry point for permission requests. It splits the requested
 * permissions into granted and not granted, answers at once when all are granted, and otherwise
 * routes the work. A BaseActivity that already has a PermissionRequestFragment gets the request
 * through that fragment. Any other caller starts PermissionRequestActivity with a sequence code
 * and keeps its callback in the static pendingCallbacks. As a BroadcastReceiver on a local action,
 * the singleton gets results back as intents keyed by "seq" and hands them to the stored callback.
 * SinglePermissionCallback reduces the three result lists to a single granted or error flag.
 */
package com.tellavo.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.device.AppStorage;
import com.zenmerex.pep.R;
import app.storage.lifecycle.LifecycleTracker;

import app.permission.ui.PermissionParcelCreator;

import com.tellavo.framework.base.BaseActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionUtil extends BroadcastReceiver {

    /**
     * Starts at -1, so the first code is 0. Because the instance is a singleton, codes keep
     * increasing for the whole process.
     */
    public AtomicInteger requestSeq = new AtomicInteger(-1);

    /**
     * Callbacks waiting for a result broadcast, keyed by request code. An entry is removed on a
     * cancel broadcast or a result marked complete.
     */
    public static SparseArray<RequestCallback> pendingCallbacks = new SparseArray<>();

    /**
     * The holder class is initialised on the first getInstance call, so the instance and its
     * receiver registration are created lazily and once.
     */
    private static final class InstanceHolder {
        public static final PermissionUtil instance = new PermissionUtil();
    }

    public static PermissionUtil getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holds the dialog layout resource, defaulting to R.layout.dialog_request_permission and
     * replaceable through the setter.
     */
    public int dialogLayoutRes;

    public PermissionUtil() {
        dialogLayoutRes = R.layout.dialog_request_permission;

        // Registration needs AppStorage.application to be set before the first getInstance call.
        LocalBroadcastManager.getInstance(AppStorage.application).registerReceiver(this,
                new IntentFilter("com.tellavo.permission.action.onPermissionResult"));
    }

    public int getDialogLayoutRes() {
        return dialogLayoutRes;
    }

    public void setDialogLayoutRes(int dialogLayoutRes) {
        this.dialogLayoutRes = dialogLayoutRes;
    }

    /**
     * Codes with no stored callback, including a missing "seq" read as -1, are ignored. A normal
     * result passes the three lists, which may be null when their extras are absent. The callback
     * stays registered until "complete" is true, so several partial results can reach it. A cancel
     * passes "code" and "message" to onError and always removes the callback.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastServiceIntent(intent);
        final int code = intent.getIntExtra("seq", -1);
        final RequestCallback callback = pendingCallbacks.get(code);
        if (callback == null) return;

        final boolean isCancel = intent.getBooleanExtra("cancel", false);
        List<String> grantedPermissions, deniedPermissions, neverAskPermissions;
        if (!isCancel) {
            grantedPermissions = intent.getStringArrayListExtra("granted");
            deniedPermissions = intent.getStringArrayListExtra("denied");
            neverAskPermissions = intent.getStringArrayListExtra("neverAsk");
            callback.onResult2(grantedPermissions, deniedPermissions, neverAskPermissions);
            if (intent.getBooleanExtra("complete", false)) {
                pendingCallbacks.remove(code);
            }
        } else {
            int errorCode = intent.getIntExtra("code", -1);
            String message = intent.getStringExtra("message");
            callback.onError(errorCode, message);
            pendingCallbacks.remove(code);
        }
    }

    /**
     * A null context gives false, and an empty argument list gives true. Otherwise the result is
     * false at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null) {
            return false;
        }
        if (permissions.length > 0) {
            final int sdkInt = Build.VERSION.SDK_INT;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Wraps one permission as a list. The permission's own explanation becomes the request
     * explanation, there is no reject explanation, and the guide dialog is enabled.
     */
    public synchronized void requestPermission(@NonNull Context context, Permission permission,
                                               @Nullable ResultCallback resultCallback) {
        List<Permission> list = new ArrayList<>();
        list.add(permission);
        requestPermissions(context, list, new SinglePermissionCallback(permission.getPermission(), resultCallback),
                permission.explanation, null, true);
    }

    /**
     * Synchronised on the singleton. Error 2 is reported while PermissionRequestActivity is the
     * current activity, and error 3 for a null or empty list. Null entries and empty names are
     * skipped. When all the rest are granted, the callback gets onResult2(granted, null, null).
     */
    public synchronized void requestPermissions(@NonNull Context context,
                                                List<Permission> permissions,
                                                @Nullable RequestCallback callback, String explanation, String rejectExplanation, boolean showGuideAfterNeverAsk) {
        Objects.requireNonNull(context);
        if (LifecycleTracker.getCurrentActivity() instanceof PermissionRequestActivity) {
            if (callback != null) {
                callback.onError(2,
                        context.getString(R.string.android_permission_last_request_not_finished));
            }
            return;
        }

        if (permissions == null || permissions.isEmpty()) {
            if (callback != null) {
                callback.onError(3,
                        context.getString(R.string.android_permission_request_empty));
            }
            return;
        }

        ArrayList<String> success = new ArrayList<>();
        ArrayList<Permission> denied = new ArrayList<>();
        for (Permission permission : permissions) {
            if (permission == null) continue;
            if (TextUtils.isEmpty(permission.permission)) continue;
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
            // This route needs the fragment to be attached already, since findFragment never
            // creates it. The full list is passed on, and enqueueRequest re-checks grants itself.
            if (context instanceof BaseActivity) {
                PermissionRequestFragment fragment = PermissionRequestFragment.findFragment((BaseActivity) context);
                if (fragment != null) {
                    fragment.enqueueRequest(permissions, callback, explanation, rejectExplanation, showGuideAfterNeverAsk);
                    return;
                }
            }

            // The activity route sends only the denied permissions. The code links the stored
            // callback to the "seq" extra of the later result broadcast.
            int requestCode = requestSeq.incrementAndGet();
            pendingCallbacks.put(requestCode, callback);
            Intent intent = new Intent(context.getApplicationContext(), PermissionRequestActivity.class);
            intent.putExtra("request seq", requestCode);
            intent.putExtra("show_guide_after_never_ask", showGuideAfterNeverAsk);
            intent.putExtra("request_explanation", explanation);
            intent.putExtra("request_reject_explanation", rejectExplanation);
            // The cast holds because denied is an ArrayList of Permission, which is Parcelable.
            intent.putParcelableArrayListExtra("request_permissions",
                    (ArrayList<? extends Parcelable>) denied);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        }
    }

    public interface RequestCallback {

        void onResult2(@Nullable List<String> granted, @Nullable List<String> denied, @Nullable List<String> neverAsk);

        void onError(int code, String message);

    }

    public interface ResultCallback {
        void onResult(boolean isGranted, boolean isError);
    }

    /**
     * A grant gives (true, false). With no never-ask permissions it gives (false, false). If the
     * never-ask list is non-empty and this permission is not granted, nothing is reported for that
     * result. Example: granted [], denied [X], neverAsk [] gives onResult(false, false); neverAsk
     * [X] gives no call.
     */
    public static final class SinglePermissionCallback implements RequestCallback {

        public ResultCallback resultCallback;
        public String permission;

        public SinglePermissionCallback(String permission, ResultCallback resultCallback) {
            this.resultCallback = resultCallback;
            this.permission = permission;
        }

        @Override
        public void onResult2(@Nullable List<String> granted, @Nullable List<String> denied,
                              @Nullable List<String> neverAsk) {
            if (resultCallback == null) {
                return;
            }
            if (granted != null && granted.contains(permission)) {
                resultCallback.onResult(true, false);
            }
            else if (neverAsk == null || neverAsk.isEmpty()) {
                resultCallback.onResult(false, false);
            }
        }

        @Override
        public void onError(int code, String message) {
            if (resultCallback == null) {
                return;
            }
            resultCallback.onResult(false, true);
        }
    }


    /**
     * writeToParcel writes permission, description and explanation in the same order the Parcel
     * constructor reads them back; changing one order requires changing the other.
     */
    public static class Permission implements Parcelable {

        public String permission;
        public String description;
        public String explanation;

        public Permission(@NonNull String permission, @NonNull String description, @NonNull String explanation) {
            this.permission = permission;
            this.description = description;
            this.explanation = explanation;
        }

        public String getDescription() {
            return description;
        }

        public String getExplanation() {
            return explanation;
        }

        public String getPermission() {
            return this.permission;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.permission);
            dest.writeString(this.description);
            dest.writeString(this.explanation);
        }

        public static final Parcelable.Creator<Permission> CREATOR = new PermissionParcelCreator();

        public Permission(Parcel in) {
            this.permission = in.readString();
            this.description = in.readString();
            this.explanation = in.readString();
        }
    }


}
