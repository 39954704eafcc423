package project.android.imageprocessing.output;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * A stage that takes textures from a GLTextureOutputRenderer it was added to as a target.
 */
public interface GLTextureInputRenderer {
    /**
     * @param texture the texture the source just produced
     * @param source  the stage that produced it
     * @param newData whether the texture holds new content since the last call
     */
    void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData);
}
