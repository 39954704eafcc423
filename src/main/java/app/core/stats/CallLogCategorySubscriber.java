/*
 * Handles the reportClientLog response by clearing CategoryLogger's uploading flag on success and
 * on failure, and logs failures with their code and message.
 */
package app.core.stats;

import app.api.ApiResult;
import app.api.DialogConfig;

import com.galravan.mdlog.MDLog;
import com.tellavo.framework.mvp.BaseSubscriber;

public final class CallLogCategorySubscriber extends BaseSubscriber {
    @Override
    public void onSuccess(Object response) {
        ApiResult result = (ApiResult) response;
        CategoryLogger.setUploading(false);
    }

    @Override
    public void onFailed(int errorCode, String errorMsg, DialogConfig activeMessageConfig) {
        MDLog.i("MOXIE-STATISTIC", "callLogCategory failed ec:" + errorCode + ", em:" + errorMsg, null);
        // Without this reset every later category upload would return early.
        CategoryLogger.uploading = false;
    }
}
