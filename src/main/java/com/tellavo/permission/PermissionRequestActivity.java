/*
 * Reads the request from the launching intent and enqueues its permissions on
 * PermissionRequestFragment. It turns the callback into a local broadcast with the
 * onPermissionResult action, carrying the seq so the receiver can match it to its pending request.
 * A result carries the granted, denied and never-ask lists plus a complete flag, and an error
 * carries cancel, code and message. The activity stays alive while a result is marked incomplete.
 */
package com.tellavo.permission;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a permission request that PermissionUtil got from a context that cannot host one itself,
 * and sends the result back to PermissionUtil over a local broadcast under the request's seq.
 * It finishes once the request is complete or has failed.
 */
public class PermissionRequestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Missing extras give seq -1, the guide off and null explanations; the seq is echoed back
        // unchanged in every broadcast.
        final int seq = intent.getIntExtra("request seq", -1);
        final boolean showGuide = intent.getBooleanExtra("show_guide_after_never_ask", false);
        final String explanation = intent.getStringExtra("request_explanation");
        final String rejectExplanation = intent.getStringExtra("request_reject_explanation");
        final ArrayList<PermissionUtil.Permission> permissions =
                intent.getParcelableArrayListExtra("request_permissions");
        // With nothing to ask, the activity closes at once and sends no broadcast for this seq.
        if (permissions == null || permissions.isEmpty()) {
            finish();
            return;
        }
        PermissionRequestFragment.obtainFragment(this).enqueueRequest(permissions,
                new PermissionUtil.RequestCallback() {
                    @Override
                    public void onResult2(@Nullable List<String> granted, @Nullable List<String> denied,
                                          @Nullable List<String> neverAsk) {
                        // With the guide on, a refusal keeps the request open for another try.
                        boolean refused = (denied != null && !denied.isEmpty())
                                || (neverAsk != null && !neverAsk.isEmpty());
                        // For example, with the guide on and denied = [CAMERA], complete is false
                        // and the activity stays open; with the guide off, every result is
                        // complete.
                        boolean complete = !(showGuide && refused);
                        Intent result = new Intent("com.tellavo.permission.action.onPermissionResult");
                        result.putExtra("seq", seq);
                        result.putStringArrayListExtra("granted", toArrayList(granted));
                        result.putStringArrayListExtra("denied", toArrayList(denied));
                        result.putStringArrayListExtra("neverAsk", toArrayList(neverAsk));
                        result.putExtra("complete", complete);
                        // LocalBroadcastManager is a process-wide singleton taken with the
                        // application context, so the broadcast does not hang on this activity's
                        // context.
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
                        if (complete) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        Intent result = new Intent("com.tellavo.permission.action.onPermissionResult");
                        result.putExtra("seq", seq);
                        result.putExtra("cancel", true);
                        result.putExtra("code", code);
                        result.putExtra("message", message);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
                        // An error always ends the request, whatever the guide setting.
                        finish();
                    }
                }, explanation, rejectExplanation, showGuide);
    }

    /**
     * Intent extras take an ArrayList, so other List types are copied; null stays null.
     */
    private static ArrayList<String> toArrayList(@Nullable List<String> list) {
        return list == null ? null : new ArrayList<>(list);
    }
}
