package app.fusion.ui;

import com.zenmerex.moxie.fusion.view.MainTakePhotoActivity;

/**
 * Runs one call when the main thread's message queue goes idle, keeping it off the busy startup
 * path.
 */
public final class MainTakePhotoIdleHandler implements android.os.MessageQueue.IdleHandler {
    public static final MainTakePhotoIdleHandler INSTANCE = new MainTakePhotoIdleHandler();

    private MainTakePhotoIdleHandler() {}

    /**
     * Called when the message queue has run out of messages and will now
     * wait for more.  Return true to keep your idle handler active, false
     * to have it removed.  This may be called if there are still messages
     * pending in the queue, but they are all scheduled to be dispatched
     * after the current time.
     *
     * @return True to keep your idle handler active, false otherwise.
     */
    @Override
    public final boolean queueIdle() {
        // The result is discarded; the call is made only for its side effects.
        MainTakePhotoActivity.isCateFilterEnabled();
        // Returning false removes the handler after its first run, so the call happens once per
        // registration.
        return false;
    }
}
