/*
 * The pool is a process-wide singleton list guarded by its own lock. obtain removes a matching
 * buffer from the list so no two holders get the same one, and recycle puts it back. obtain may
 * create a buffer and clear frees them, so both need the GL thread.
 */
package project.android.imageprocessing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Pool of frame buffers, so a filter whose output every target has consumed hands its buffer to
 * the next filter of the same size instead of each filter holding one. Off unless enabled.
 */
public class GLRenderBufferCache {
    public static volatile boolean enable = false;

    private static final GLRenderBufferCache INSTANCE = new GLRenderBufferCache();

    private final List<GLFrameBuffer> buffers = new ArrayList<>();

    public static GLRenderBufferCache getInstance() {
        return INSTANCE;
    }

    /**
     * A free buffer of this size from the pool, or a new one.
     */
    public synchronized GLFrameBuffer obtain(int width, int height) {
        Iterator<GLFrameBuffer> iterator = buffers.iterator();
        while (iterator.hasNext()) {
            GLFrameBuffer buffer = iterator.next();
            // A buffer with a null frameBuffer was freed, so it is never handed out.
            if (buffer.width == width && buffer.height == height && buffer.frameBuffer != null) {
                iterator.remove();
                return buffer;
            }
        }
        GLFrameBuffer buffer = new GLFrameBuffer(width, height);
        buffer.activityFrameBuffer(width, height);
        return buffer;
    }

    public synchronized void recycle(GLFrameBuffer buffer) {
        // Freed buffers and ones already in the list are refused, so a buffer is never pooled
        // twice.
        if (buffer != null && buffer.frameBuffer != null && !buffers.contains(buffer)) {
            buffers.add(buffer);
        }
    }

    /**
     * Frees every pooled buffer; call on the GL thread.
     */
    public synchronized void clear() {
        for (GLFrameBuffer buffer : buffers) {
            buffer.destroyBuffer();
        }
        buffers.clear();
    }
}
