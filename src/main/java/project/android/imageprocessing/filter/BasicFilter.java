/*
 * Receives a texture from a source, records it as texture_in, sizes the output from the source and
 * draws at once with onDrawFrame. When the texture is the source's own output, the source is
 * queued, and after the draw onDrawFinished calls unlockRenderBuffer on it. This gives back the
 * render buffer lock that the source took for this filter.
 */
package project.android.imageprocessing.filter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * A one-input stage: it takes a texture from its source, draws it through its program into its
 * frame buffer and passes the result on to its targets.
 */
public class BasicFilter extends GLTextureOutputRenderer implements GLTextureInputRenderer {

    /**
     * Sources whose render buffer this filter releases once it has drawn.
     */
    public final List<GLTextureOutputRenderer> sourcesToRelease = new ArrayList<>();

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // Textures that are not the source's own output (per getTextOutID) are not tracked here,
        // so no unlock follows for them.
        if (releaseInputWhenDrawFinished() && texture == source.getTextOutID()) {
            releaseSourceWhenFinished(source);
        }
        if (newData) {
            markAsDirty();
        }
        // Set before drawing, because onDrawFrame reads texture_in.
        texture_in = texture;
        updateSizeOnNewTextureReady(source.getWidth(), source.getHeight());
        onDrawFrame();
    }

    /**
     * Output follows the source's size unless a render size was set.
     */
    public void updateSizeOnNewTextureReady(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Whether this filter gives back its source's render buffer after drawing from it.
     */
    public boolean releaseInputWhenDrawFinished() {
        return true;
    }

    /**
     * Guarded by the list's own monitor, as is the list in onDrawFinished.
     */
    public void releaseSourceWhenFinished(GLTextureOutputRenderer source) {
        synchronized (sourcesToRelease) {
            sourcesToRelease.add(source);
        }
    }

    @Override
    public void onDrawFinished() {
        super.onDrawFinished();
        List<GLTextureOutputRenderer> sources;
        synchronized (sourcesToRelease) {
            if (sourcesToRelease.isEmpty()) {
                return;
            }
            // Copied and cleared under the lock but unlocked outside it, so an unlock that sets
            // off further work does not hold this list.
            sources = new ArrayList<>(sourcesToRelease);
            sourcesToRelease.clear();
        }
        for (GLTextureOutputRenderer source : sources) {
            source.unlockRenderBuffer();
        }
    }
}
