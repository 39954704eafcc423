// Stand-in for Google Mobile Ads' com.google.android.gms.ads.VideoController (not on Maven Central).
// No ad loads here, so no video ever plays and the callbacks are never called.
package com.google.android.gms.ads;

public final class VideoController {

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {
        }

        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }

        public void onVideoEnd() {
        }

        public void onVideoMute(boolean muted) {
        }
    }

    /**
     * Only these callbacks are held in this stub; Mobile Ads' VideoController can also play, pause
     * and mute the ad's video.
     */
    private VideoLifecycleCallbacks videoLifecycleCallbacks;

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
        return videoLifecycleCallbacks;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        videoLifecycleCallbacks = callbacks;
    }
}
