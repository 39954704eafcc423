/*
 * Handles the reportMetaLog response by logging the outcome and clearing EventLogger's uploading
 * flag on success and on failure alike, so buffered events can go out in the next pass.
 */
package app.core.stats;

import app.api.ApiResult;
import app.api.DialogConfig;

import com.galravan.mdlog.MDLog;
import com.tellavo.framework.mvp.BaseSubscriber;

public final class EventUploadSubscriber extends BaseSubscriber {
    @Override
    public void onSuccess(Object response) {
        ApiResult result = (ApiResult) response;
        MDLog.i("MOXIE-EVENT-SERVER-STATISTIC", "uploadEventLog success", null);
        EventLogger.setUploading(false);
    }

    @Override
    public void onFailed(int errorCode, String errorMsg, DialogConfig activeMessageConfig) {
        MDLog.i("MOXIE-EVENT-SERVER-STATISTIC", "uploadEventLog failed ec:" + errorCode + ", em:" + errorMsg, null);
        // Without this reset, every later uploadEventLog call would return early.
        EventLogger.uploading = false;
    }
}
