/*
 * Combines textures from several upstream renderers in one shader. A source's slot is its index in
 * filterLocations. newTextureReady stores each arriving texture in texture_in (slot 0) or in
 * texture[slot - 1]. Once numOfInputs distinct sources have delivered, it draws one frame and
 * starts counting again. initShaderHandles must run before passTextureValues, which binds the
 * stored textures to units 1 onward each time shader values are passed.
 */
package project.android.imageprocessing.filter;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * A filter with several inputs. Each source is given a slot with registerFilterLocation; slot 0
 * is sampled as inputImageTexture0 (texture_in), slot i as inputImageTexture{i} (texture[i-1]).
 * The filter draws once a texture from every input has arrived.
 */
public class MultiInputFilter extends BasicFilter {
    /**
     * Number of distinct sources that must deliver before a frame is drawn; slot 0 is not kept in
     * the arrays below, so they hold numOfInputs - 1 entries.
     */
    public int numOfInputs;
    public int[] textureHandle;
    public int[] texture;
    /**
     * Sources seen since the last draw, each at most once, so repeated frames from one source
     * never trigger a draw on their own.
     */
    public List<GLTextureOutputRenderer> texturesReceived;
    /**
     * Index in this list is the slot; entries may be null where registerFilterLocation padded a
     * gap.
     */
    public List<GLTextureOutputRenderer> filterLocations;

    public MultiInputFilter(int numOfInputs) {
        super();
        this.numOfInputs = numOfInputs;
        // Clamped at zero so a filter built with 0 or 1 inputs gets empty arrays rather than a
        // negative size.
        textureHandle = new int[Math.max(0, numOfInputs - 1)];
        texture = new int[Math.max(0, numOfInputs - 1)];
        texturesReceived = new ArrayList<>(numOfInputs);
        filterLocations = new ArrayList<>(numOfInputs);
    }

    public void clearRegisteredFilterLocations() {
        filterLocations.clear();
    }

    /**
     * Gives the source the next free slot (a source already registered keeps its slot).
     */
    public void registerFilterLocation(GLTextureOutputRenderer filter) {
        if (filterLocations.contains(filter)) {
            return;
        }
        filterLocations.add(filter);
    }

    /**
     * Puts the source in the given slot, moving it there if it held another.
     */
    public void registerFilterLocation(GLTextureOutputRenderer filter, int location) {
        if (filterLocations.contains(filter)) {
            filterLocations.remove(filter);
        }
        // Example: with [A, B], placing C at 4 pads to [A, B, null, null, C]; moving A to 1 first
        // removes it, leaving [B], then appends to give [B, A].
        if (location < filterLocations.size()) {
            filterLocations.add(location, filter);
        } else {
            while (filterLocations.size() < location) {
                filterLocations.add(null);
            }
            filterLocations.add(filter);
        }
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        for (int i = 0; i < numOfInputs - 1; i++) {
            textureHandle[i] = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTUREBASE + (i + 1));
        }
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        passTextureValues();
    }

    /** Binds the extra inputs' textures to units 1, 2, ... and points their samplers there. */
    public void passTextureValues() {
        int[] units = {GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2, GLES20.GL_TEXTURE3, GLES20.GL_TEXTURE4,
                GLES20.GL_TEXTURE5, GLES20.GL_TEXTURE6, GLES20.GL_TEXTURE7, GLES20.GL_TEXTURE8,
                GLES20.GL_TEXTURE9, GLES20.GL_TEXTURE10, GLES20.GL_TEXTURE11, GLES20.GL_TEXTURE12};
        // The sampler value i + 1 must match the unit chosen from the table; only twelve units are
        // listed, so at most twelve extra inputs are bound.
        for (int i = 0; i < numOfInputs - 1 && i < units.length; i++) {
            GLES20.glActiveTexture(units[i]);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[i]);
            GLES20.glUniform1i(textureHandle[i], i + 1);
        }
    }

    @Override
    public synchronized void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        if (!texturesReceived.contains(source)) {
            texturesReceived.add(source);
        }
        if (newData) {
            markAsDirty();
        }
        // Only the source's own output texture is handed over for release after drawing; any other
        // texture id is not.
        if (releaseInputWhenDrawFinished() && texture == source.getTextOutID()) {
            releaseSourceWhenFinished(source);
        }
        // lastIndexOf gives -1 for an unregistered source, so it feeds texture_in just as slot 0
        // does; a slot beyond the array is ignored.
        int pos = filterLocations.lastIndexOf(source);
        if (pos <= 0) {
            texture_in = texture;
        } else if (pos - 1 < this.texture.length) {
            this.texture[pos - 1] = texture;
        }
        // Example with two inputs: A arrives twice and the size stays 1, so nothing is drawn; then
        // B arrives, the size reaches 2 and the frame is drawn.
        if (texturesReceived.size() >= numOfInputs) {
            // Output size follows the source in slot 0 when it is known.
            GLTextureOutputRenderer sizeSource = filterLocations.isEmpty() || filterLocations.get(0) == null ? source : filterLocations.get(0);
            updateSizeOnNewTextureReady(sizeSource.getWidth(), sizeSource.getHeight());
            onDrawFrame();
            // Cleared after drawing so the next frame again waits for every input.
            texturesReceived.clear();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Dropping the recorded arrivals keeps a partial set from before destroy from counting
        // toward the first draw after it.
        texturesReceived.clear();
    }
}
