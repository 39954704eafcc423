/*
 * Sends HTTP requests through alternative addresses chosen by RefereeManager and feeds each
 * outcome back to it. On each attempt it takes the current front candidate from resolveHost and
 * rewrites the URL when that differs from the original host. It then sends the request down the
 * chain and reports I/O failures or 5xx codes through reportFailure and 2xx codes through
 * promoteHost. Hosts excluded by HttpUtils skip all of this.
 */
package com.mm.rifle.referee;

import android.text.TextUtils;

import com.mm.rifle.Logger;
import com.mm.rifle.http.HttpUtils;
import com.mm.rifle.http.Interceptor2;
import com.mm.rifle.http.Request2;
import com.mm.rifle.http.Response2;

import java.io.IOException;
import java.net.URL;

public class RefereeInterceptor implements Interceptor2 {

    private static final String TAG = "Rifle";

    @Override
    public Response2 intercept(Chain chain) throws IOException {
        Request2 request = chain.request();
        // Attempts run from 0 to RETRY_COUNT inclusive, so a request is tried at most three times.
        final int RETRY_COUNT = 2;

        URL url = request.getUrl();
        String originUrl = url.toString();
        String originHost = url.getHost();

        if (HttpUtils.isExcludedHost(originHost)) {
            return chain.proceed(request);
        }

        IOException error = null;
        Response2 response = null;

        for (int i = 0; i <= RETRY_COUNT; i++) {
            // Resolved again on each pass because reportFailure reorders the list. For example, if
            // [origin, ip1] fails on origin, ip1 is tried next.
            String host = RefereeManager.getInstance().resolveHost(originHost);
            String replaceUrl;
            Request2 reqRequest;

            if (!TextUtils.isEmpty(host)) {
                if (!TextUtils.equals(originHost, host)) {
                    // String.replace swaps every occurrence of the host text in the URL, not only
                    // the authority.
                    replaceUrl = originUrl.replace(originHost, host);
                    reqRequest = request.toBuilder().setUrlString(replaceUrl).build();

                    Logger.debug(TAG, "request replaced url : %s ", replaceUrl);
                } else {
                    Logger.debug(TAG, "request origin url : %s", originUrl);
                    reqRequest = request;

                    // Reset to originHost so the feedback below names the address actually used.
                    host = originHost;
                }
            } else {
                Logger.debug(TAG, "request origin url : %s", originUrl);
                reqRequest = request;

                host = originHost;
            }

            response = null;
            try {
                response = chain.proceed(reqRequest);
                // Clearing error lets a response from a later attempt override an exception from
                // an earlier one.
                error = null;
            } catch (IOException e) {
                error = e;
                Logger.printError(TAG, error);
            }

            // Codes from 300 to 499 leave the ordering unchanged.
            if (response == null) {
                // IO异常
                RefereeManager.getInstance().reportFailure(originHost, host);
            } else if (response.getCode() >= 500) {
                // 500
                RefereeManager.getInstance().reportFailure(originHost, host);
            } else if (response.getCode() >= 200 && response.getCode() <= 299) {
                // 200
                RefereeManager.getInstance().promoteHost(originHost, host);
            }

            if (error == null && response != null && response.isSuccessful()) {
                return response;
            }
        }
        // Reached only when no attempt returned a successful response. The last attempt's
        // exception is rethrown; otherwise its unsuccessful response is returned.
        if (error != null) {
            throw error;
        }

        return response;

    }

}
