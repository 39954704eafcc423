/*
 * Listener that the page tracker notifies when the app enters the foreground or the background.
 */
package com.galravan.radar.core.pagepath;

public interface ForegroundListener {

    void onForeground();
    void onBackground();
}
