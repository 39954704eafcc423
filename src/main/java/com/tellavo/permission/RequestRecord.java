/*
 * Holds the state of one permission request: the permissions with their answer states, the result
 * callback, the explanation texts and the guide flag. It observes a lifecycle and drops the
 * callback on destroy, so results delivered afterwards find a null callback and are not reported.
 */
package com.tellavo.permission;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.List;

public class RequestRecord implements LifecycleObserver {

    public List<PermissionWithState> permissions;

    public PermissionUtil.RequestCallback callback;

    public String explanation;

    public String rejectExplanation;

    public boolean showGuideAfterNeverAsk;

    public RequestRecord(@NonNull Lifecycle lifecycle,
                         @NonNull List<PermissionWithState> permissions, PermissionUtil.RequestCallback callback) {
        // Registers in the constructor, so each record observes the lifecycle it was built with
        // from the start.
        lifecycle.addObserver(this);
        this.permissions = permissions;
        this.callback = callback;
    }

    public void setShowGuideAfterNeverAsk(boolean showGuideAfterNeverAsk) {
        this.showGuideAfterNeverAsk = showGuideAfterNeverAsk;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setRejectExplanation(String rejectExplanation) {
        this.rejectExplanation = rejectExplanation;
    }

    /**
     * After ON_DESTROY, getCallback returns null, which callers check before reporting.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        callback = null;
    }

    public PermissionUtil.RequestCallback getCallback() {
        return callback;
    }

    public String getExplanation() {
        return explanation;
    }

    /**
     * Names follow list order, which onRequestPermissionsResult relies on when matching results by
     * index.
     */
    @Nullable
    public String[] getPermissionNames() {
        if (permissions == null) return null;
        String[] names = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            names[i] = permissions.get(i).getPermission();
        }
        return names;
    }

    /**
     * Falls back to the explanation when the reject text is null or empty.
     */
    public String getRejectExplanationOrDefault() {
        return TextUtils.isEmpty(rejectExplanation) ? explanation : rejectExplanation;
    }

    /**
     * Builds a new list on each call, in record order, holding RETRY and NEVER_ASK permissions;
     * GRANTED and INITIAL ones are left out.
     */
    public List<PermissionUtil.Permission> getRejectedPermissions() {
        List<PermissionUtil.Permission> result = new ArrayList<>();
        for (PermissionWithState permission : permissions) {
            if (permission.getState() == PermissionWithState.STATE_RETRY) {
                result.add(permission);
            } else if (permission.getState() == PermissionWithState.STATE_NEVER_ASK) {
                result.add(permission);
            }
        }
        return result;
    }

    public List<PermissionWithState> getPermissions() {
        return permissions;
    }

    public boolean isShowGuideAfterNeverAsk() {
        return showGuideAfterNeverAsk;
    }

}
