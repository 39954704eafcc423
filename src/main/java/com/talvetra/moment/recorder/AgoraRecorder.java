package com.talvetra.moment.recorder;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

import androidx.annotation.Nullable;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.util.Log4Cam;
import com.talvetra.moment.AgoraVideoClient;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.model.VideoFragment;

import java.lang.ref.WeakReference;

/**
 * Adapts an AgoraVideoClient to the MomoRecorder interface. initVideoClient creates mAgroClient,
 * and until then pause, resume, clearSurface, setTextureObj and setPreviewInfoListener do nothing.
 * The preview SurfaceTexture is held only weakly in agoraHolder and is replaced under syncOp.
 * Preview itself starts through the inherited mVideoClient, not mAgroClient. The recording methods
 * are empty stubs, so this recorder records nothing through them.
 */
public class AgoraRecorder extends MomoRecorder
{
    public AgoraVideoClient mAgroClient;
    public WeakReference<SurfaceTexture> agoraHolder;
    /**
     * Kept so that a listener set before initVideoClient is still attached to the client created
     * later.
     */
    public RenderTextureListener mRenderTextureListener;

    public void clearSurface()
    {
        if (mAgroClient != null)
            mAgroClient.clearSurface();
    }

    /**
     * Runs the base release first, then drops the client and clears the weak surface reference, so
     * later forwarding calls fall back to their null-client behaviour.
     */
    @Override
    public void release()
    {
        super.release();
        mAgroClient = null;
        if (agoraHolder != null)
            agoraHolder.clear();
    }

    /**
     * Reports false, not paused, when no client exists.
     */
    public boolean getPauseStatus()
    {
        if (mAgroClient != null)
            return mAgroClient.getPauseStatus();
        else
            return false;
    }

    public void pause()
    {
        if (mAgroClient != null)
            mAgroClient.pause();
    }

    public void resume()
    {
        if (mAgroClient != null)
            mAgroClient.resume();
    }

    @Override
    public void setPreviewInfoListener(MultiRecorder.cameraPreviewInfo videoPreviewInfoHandler)
    {
        if (mAgroClient != null)
            mAgroClient.setPreviewInfoListener(videoPreviewInfoHandler);
    }

    @Override
    public void initVideoClient(MRCoreParameters mrCoreParameters)
    {
        mAgroClient = new AgoraVideoClient(mrCoreParameters);
        // Applies a listener registered before the client existed; setRenderTextureListener covers
        // the opposite order.
        if (mRenderTextureListener != null) {
            mAgroClient.setRenderTextureListener(mRenderTextureListener);
        }
    }

    public void setRenderTextureListener(RenderTextureListener renderTextureListener) {
        this.mRenderTextureListener = renderTextureListener;
        if (mAgroClient != null) {
            mAgroClient.setRenderTextureListener(renderTextureListener);
        }
    }

    public void setTextureObj(Object textureObj)
    {
        if (mAgroClient != null && textureObj != null)
            mAgroClient.setAgroTexture(textureObj);
    }

    /**
     * Without a client this ignores the surface entirely, and agoraHolder keeps its previous
     * reference.
     */
    public void updateSurface(SurfaceTexture volume)
    {
        synchronized (syncOp)
        {
            if (this.mAgroClient != null)
            {
                if (this.agoraHolder != null) this.agoraHolder.clear();
                this.agoraHolder = new WeakReference<SurfaceTexture>(volume);
                this.mAgroClient.updateSurface(volume);
            }
        }
    }

    public void setPreviewDisplay(SurfaceTexture holder) {
        synchronized (syncOp) {
            agoraHolder = new WeakReference<>(holder);
        }
    }

    /**
     * Stores the surface even when mVideoClient is null, so the no-argument startPreview can use
     * it later.
     */
    public void startPreview(SurfaceTexture holder) {
        synchronized (syncOp)
        {
            agoraHolder = new WeakReference<SurfaceTexture>(holder);
            if (mVideoClient != null)
                mVideoClient.startPreview(holder);
        }
    }
    @Override
    public void startPreview() throws Throwable
    {
        synchronized (syncOp)
        {
        	try
            {
        		// The weak reference may have been cleared by release or by garbage collection, in
        		// which case this throws; the error is logged and rethrown unchanged to the
        		// caller.
        		if(agoraHolder != null && agoraHolder.get() != null) {
        			mVideoClient.startPreview(agoraHolder.get());
        		} else {
        			throw new Exception("Invalid surfaceHolder");
        		}
        	}
            catch (Throwable t)
            {
                Log4Cam.e(t.getMessage());
                throw t;
            }
        }
    }

    /**
     * Always returns null and never calls the listener, so callers get no VideoFragment from this
     * recorder.
     */
    @Override
    public VideoFragment stopRecording(MRecorderActions.OnRecordStoppedListener listener) {
        return null;
    }

    @Override
    public void setOnRecordStoppedListener(MRecorderActions.OnRecordStoppedListener listener) {

    }

    @Override
    public void setOnRecordStartedListener(MRecorderActions.OnRecordStartListener listener) {

    }

    @Override
    public void startRecording(@Nullable String id, MRecorderActions.OnRecordStartListener listener) {

    }

    /**
     * Callback handed to AgoraVideoClient with a rendered texture id, the EGL context to share it
     * from, and its size.
     */
    public interface RenderTextureListener {
        void onRenderTexture(int textureId, EGLContext shareContext, int width, int height);
    }
}
