package com.talvetra.moment.config;

/**
 * visual size change callback
 */
public interface VisualSizeChangeListener {
    /**
     * Reports the new visual width and height in pixels.
     */
    public void onVisualSizeChanged(int width, int height);
}
