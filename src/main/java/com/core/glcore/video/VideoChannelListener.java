/*
 * Declares the callbacks a video component uses to report a channel's surface view being added or
 * removed.
 */
package com.core.glcore.video;

import android.view.SurfaceView;

public interface VideoChannelListener {
    void onVideoChannelAdded(long chid, SurfaceView surfaceView, int width, int height);
    void onVideoChannelRemove(long chid, int reason);
}
