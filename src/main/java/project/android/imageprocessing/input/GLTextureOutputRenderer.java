/*
 * Base of a render stage that draws its program into an off-screen frame buffer and passes that
 * buffer's texture to its downstream targets. drawFrame gets a buffer of the stage's size, either
 * from GLRenderBufferCache or newly made, and redraws only while dirty. It then calls
 * newTextureReady on every target, adding one lock per target. The last unlockRenderBuffer can
 * give the buffer back to the cache, after which the next drawFrame takes another one and redraws.
 * The target list is guarded by listLock, and the lock count by this object's monitor.
 */
package project.android.imageprocessing.input;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.GLFrameBuffer;
import project.android.imageprocessing.GLRenderBufferCache;
import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * A stage that draws into its own frame buffer and hands the frame buffer's texture to its
 * targets. Each target handed the texture holds one lock on the buffer; when every lock is
 * released and the render buffer cache is on, the buffer goes back to the cache.
 */
public abstract class GLTextureOutputRenderer extends GLRenderer {
    /**
     * Guards targets. It is also what getLockObject hands out, so outside code can hold it across
     * several changes.
     */
    public final Object listLock = new Object();
    public List<GLTextureInputRenderer> targets = new ArrayList<>();
    public GLFrameBuffer glFrameBuffer;
    /**
     * Marks stale content. drawFrame redraws only while this is set and clears it after the
     * texture has been passed on.
     */
    public boolean dirty;
    /**
     * False keeps the frame buffer for this stage alone, whatever the cache says.
     */
    public boolean frameBufferReuseable = true;
    /**
     * Counts the holders of the current buffer's texture. Unlocking never takes it below zero.
     */
    public int renderBufferLockCount;

    /**
     * Null and already-listed targets are skipped, so each target receives each frame once.
     */
    public void addTarget(GLTextureInputRenderer target) {
        synchronized (listLock) {
            if (target != null && !targets.contains(target)) {
                targets.add(target);
            }
        }
    }

    /**
     * Adds the target first in line, so it gets each frame before the other targets (a target
     * already listed moves to the front).
     */
    public void addTargetToHead(GLTextureInputRenderer target) {
        synchronized (listLock) {
            if (target != null) {
                targets.remove(target);
                targets.add(0, target);
            }
        }
    }

    public void removeTarget(GLTextureInputRenderer target) {
        synchronized (listLock) {
            targets.remove(target);
        }
    }

    public void clearTarget() {
        synchronized (listLock) {
            targets.clear();
        }
    }

    /**
     * Lock guarding the target list (and, for groups, changes to their filter graph).
     */
    public Object getLockObject() {
        return listLock;
    }

    /**
     * Returns the live list rather than a copy, so a caller that walks it should hold
     * getLockObject().
     */
    public List<GLTextureInputRenderer> getTargets() {
        return targets;
    }

    public void markAsDirty() {
        dirty = true;
    }

    /**
     * Texture of this stage's frame buffer, 0 while it has none.
     */
    public int getTextOutID() {
        // Both null checks give 0, GL's reserved no-texture name, instead of throwing.
        if (glFrameBuffer != null && glFrameBuffer.texture_out != null) {
            return glFrameBuffer.texture_out[0];
        }
        return 0;
    }

    public synchronized void lockRenderBuffer() {
        renderBufferLockCount++;
    }

    /**
     * A zero or negative count is ignored, so passing a frame to an empty target list adds no
     * lock.
     */
    public synchronized void lockRenderBufferCountTimes(int times) {
        if (times > 0) {
            renderBufferLockCount += times;
        }
    }

    /**
     * Releases one lock; the last release returns the frame buffer to the cache when it is on.
     */
    public synchronized void unlockRenderBuffer() {
        // An extra unlock at zero leaves the count at zero but still reaches the recycle check
        // below.
        if (renderBufferLockCount > 0) {
            renderBufferLockCount--;
        }
        // All four conditions must hold; with reuse off or the cache disabled, the stage keeps its
        // buffer even at zero locks. Example: two targets raise the count to 2, the first unlock
        // leaves 1 and keeps the buffer, and the second reaches 0 and recycles it.
        if (renderBufferLockCount == 0 && frameBufferReuseable && GLRenderBufferCache.enable && glFrameBuffer != null) {
            GLRenderBufferCache.getInstance().recycle(glFrameBuffer);
            // Dropping the reference makes the next drawFrame call initFBO, which takes a buffer
            // again and marks the stage dirty, so the content is redrawn.
            glFrameBuffer = null;
        }
    }

    /**
     * Makes (or takes from the cache) the frame buffer for the current size. A buffer from
     * elsewhere holds none of this stage's content, so the stage is marked dirty.
     */
    public void initFBO() {
        // A buffer that already matches the current size is kept, so repeated size notifications
        // neither reallocate nor force a redraw.
        if (glFrameBuffer != null) {
            if (glFrameBuffer.frameBuffer != null && glFrameBuffer.width == getWidth() && glFrameBuffer.height == getHeight()) {
                return;
            }
            // A buffer of the wrong size, or one without a frame buffer object, is given up before
            // the new one is taken.
            releaseOwnBuffer();
        }
        if (frameBufferReuseable && GLRenderBufferCache.enable) {
            glFrameBuffer = GLRenderBufferCache.getInstance().obtain(getWidth(), getHeight());
        } else {
            glFrameBuffer = new GLFrameBuffer(getWidth(), getHeight());
            // Only this non-cache path calls activityFrameBuffer here, with the same size as the
            // constructor.
            glFrameBuffer.activityFrameBuffer(getWidth(), getHeight());
        }
        markAsDirty();
    }

    private void releaseOwnBuffer() {
        if (glFrameBuffer == null) {
            return;
        }
        // This path recycles only buffers that have a frame buffer object; any other buffer is
        // destroyed instead.
        if (frameBufferReuseable && GLRenderBufferCache.enable && glFrameBuffer.frameBuffer != null) {
            GLRenderBufferCache.getInstance().recycle(glFrameBuffer);
        } else {
            glFrameBuffer.destroyBuffer();
        }
        glFrameBuffer = null;
    }

    @Override
    public void handleSizeChange() {
        initFBO();
    }

    /**
     * Draws into the frame buffer when there is new content, then passes its texture on.
     */
    @Override
    public void drawFrame() {
        // With no buffer and a zero width or height, nothing is drawn and targets get no call for
        // this frame.
        if (glFrameBuffer == null || glFrameBuffer.frameBuffer == null) {
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            initFBO();
        }
        // Read before dirty is cleared so targets learn whether the texture changed. When the
        // stage is clean, the previous texture goes out again with newData false.
        boolean newData = dirty;
        if (dirty) {
            drawSub();
        }
        onDrawFinished();
        // Targets are called on every frame, even one with no redraw, so downstream stages still
        // receive a texture.
        passToNextRenderInput(newData, getTextOutID(), this);
        // Cleared only after the targets have run. The next frame reuses this texture unless
        // something marks the stage dirty again.
        dirty = false;
    }

    /**
     * One draw of this stage's program into its frame buffer.
     */
    public void drawSub() {
        // Also callable outside drawFrame, so it makes a buffer itself when none exists.
        if (glFrameBuffer == null || glFrameBuffer.frameBuffer == null) {
            initFBO();
        }
        // Binds this stage's buffer and sets the viewport to the stage size before clearing and
        // drawing, so the output lands in this texture at full size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, glFrameBuffer.frameBuffer[0]);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glUseProgram(programHandle);
        GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        passShaderValues();
        // Four vertices as a triangle strip draw the two triangles of one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        disableDrawArray();
        // Rebinding 0 restores the default frame buffer, so later draws by other code do not land
        // in this stage's texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Called after this stage has drawn and before its output goes to the targets.
     */
    public void onDrawFinished() {
    }

    /**
     * Hands a texture to every target, taking one buffer lock per target.
     */
    public void passToNextRenderInput(boolean newData, int texture, GLTextureOutputRenderer source) {
        synchronized (listLock) {
            // Locks for every listed target are all taken before the first one runs. A target that
            // unlocks inside newTextureReady therefore cannot bring the count to zero while others
            // still wait.
            lockRenderBufferCountTimes(targets.size());
            // Iterating a copy lets a target add or remove targets during its call. Java monitors
            // are reentrant, so such calls on this thread do not block on listLock.
            for (GLTextureInputRenderer target : new ArrayList<>(targets)) {
                if (target != null) {
                    target.newTextureReady(texture, source, newData);
                }
            }
        }
    }

    /**
     * Frees the frame buffer (back to the cache when that is on).
     */
    public void releaseFrameBuffer() {
        releaseOwnBuffer();
        // The count is reset without another recycle, since the buffer has already been released.
        renderBufferLockCount = 0;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Destroys the buffer outright and bypasses the cache, unlike releaseFrameBuffer.
        if (glFrameBuffer != null) {
            glFrameBuffer.destroyBuffer();
            glFrameBuffer = null;
        }
        renderBufferLockCount = 0;
    }
}
