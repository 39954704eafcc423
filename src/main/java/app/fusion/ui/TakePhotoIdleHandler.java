package app.fusion.ui;

import com.zenmerex.moxie.fusion.view.TakePhotoActivity;

/**
 * Defers one call until the message queue is idle, so it runs after pending work on that thread.
 */
public final class TakePhotoIdleHandler implements android.os.MessageQueue.IdleHandler {
    public static final TakePhotoIdleHandler INSTANCE = new TakePhotoIdleHandler();

    private TakePhotoIdleHandler() {}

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
        // The returned value is unused; only the side effects of the call matter here.
        TakePhotoActivity.hasCateFilter();
        // False removes this handler after a single run.
        return false;
    }
}
