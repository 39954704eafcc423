/*
 * Singleton idle handler that calls HomeActivity.isFeatureEnabled once the main message queue goes
 * idle.
 */
package app.clip.home.ui;

import android.os.MessageQueue;

import com.zenmerex.moxie.home.view.HomeActivity;

public final class HomeIdleHandler implements MessageQueue.IdleHandler {

    public static final HomeIdleHandler INSTANCE = new HomeIdleHandler();

    private HomeIdleHandler() {
    }

    @Override
    public final boolean queueIdle() {
        HomeActivity.isFeatureEnabled();

        // Returning false makes MessageQueue remove this handler, so the call runs only once for
        // each time it is added.
        return false;
    }
}
