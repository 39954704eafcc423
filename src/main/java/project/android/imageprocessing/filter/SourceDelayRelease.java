/*
 * Callback that hands over a texture id together with the renderer it came from, so both can be
 * released later.
 */
package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * 通知到要后续进行释放的
 */

public interface SourceDelayRelease {
    void delayRelease(int textureId, GLTextureOutputRenderer source);
}
