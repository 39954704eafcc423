/*
 * Plays frames by posting a Runnable on the ImageView. play shows a frame and posts next, and next
 * advances current and shows the next frame, so each frame schedules the one after it.
 * pauseAnimation clears running and removes the pending post, and release also drops the view,
 * which turns every later call into a no-op.
 */
package com.tellavo.framework.util;

import android.widget.ImageView;

/**
 * Shows a list of drawables one after another in an ImageView, one every interval ms. With loop
 * the list starts over after its last frame; without, it stops on the last frame.
 */
public class FrameAnimation {

    private ImageView imageView;
    private final int[] frames;
    private final int interval;
    private final boolean loop;

    private int current;
    private boolean running;

    /**
     * running and imageView are checked first, so a step that still fires after pauseAnimation or
     * release does nothing.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running || imageView == null) {
                return;
            }
            current++;
            // Past the last frame. With 3 frames, current goes 0, 1, 2 and then 3. With loop it
            // wraps to 0; without loop it stops with frame 2 still showing.
            if (current >= frames.length) {
                if (!loop) {
                    running = false;
                    return;
                }
                current = 0;
            }
            showCurrent();
        }
    };

    public FrameAnimation(ImageView imageView, int[] frames, int interval, boolean loop) {
        this.imageView = imageView;
        this.frames = frames;
        this.interval = interval;
        this.loop = loop;
    }

    /** Starts (or restarts) the frames at index. */
    public void play(int index) {
        if (imageView == null || frames.length == 0) {
            return;
        }
        // Any pending step is removed first, so calling play while running does not leave two
        // chains of posts advancing at once.
        imageView.removeCallbacks(next);
        // index is clamped into range. With 3 frames, -2 gives 0 and 9 gives 2.
        current = Math.max(0, Math.min(index, frames.length - 1));
        running = true;
        showCurrent();
    }

    /** Stops on the frame shown now. */
    public void pauseAnimation() {
        running = false;
        if (imageView != null) {
            imageView.removeCallbacks(next);
        }
    }

    /** Stops and goes back to the first frame. */
    public void reset() {
        pauseAnimation();
        // The view keeps its current image. Nothing is drawn until play is called again.
        current = 0;
    }

    /** Stops and lets go of the view. */
    public void release() {
        pauseAnimation();
        // After this, play returns at once because imageView is null.
        imageView = null;
    }

    private void showCurrent() {
        imageView.setImageResource(frames[current]);
        // Each frame schedules the next one interval ms after it was set.
        imageView.postDelayed(next, interval);
    }
}
