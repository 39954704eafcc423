/*
 * Sends each HttpLoggingInterceptor line to MDLog debug output tagged MOXIE-HTTP, with no
 * throwable.
 */
package app.net.intercept;

import com.galravan.mdlog.MDLog;

import okhttp3.logging.HttpLoggingInterceptor;

public final class MoxieHttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        MDLog.d("MOXIE-HTTP", message, null);
    }

}
