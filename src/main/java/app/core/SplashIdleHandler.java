/*
 * Shared idle handler that starts the splash screen's default coroutine once its message queue
 * goes idle.
 */
package app.core;

import android.os.MessageQueue;

import com.zenmerex.moxie.SplashActivity;

public final class SplashIdleHandler implements MessageQueue.IdleHandler {
  public static final SplashIdleHandler INSTANCE = new SplashIdleHandler();

  private SplashIdleHandler() {}

  @Override public final boolean queueIdle() {
    SplashActivity.launchDefaultCoroutine();
    // False removes the handler after this single run.
    return false;
  }
}
