/*
 * Replaces the inherited camera renderer with an AgoraCameraRender and draws each camera frame to
 * as many as three EGL targets: an offscreen dummy surface, an optional on-screen surface and an
 * optional extra texture surface. It then passes the framebuffer texture to a listener. Surface
 * changes from other threads only store the new target and raise a flag under syncObj, and
 * rendingImage rebuilds the EGL windows on the render thread before drawing. A separate lock,
 * mPauseSync, guards the pause flag so that pause, resume and clearSurface line up with a frame's
 * draw block.
 */
package com.talvetra.moment;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.core.glcore.gl.EGL14Wrapper;
import com.core.glcore.util.CameraUtil;
import com.talvetra.moment.recorder.AgoraRecorder;
import com.talvetra.moment.render.AgoraCameraRender;

public class AgoraVideoClient extends VideoClient {
    /**
     * 是否需要重建屏幕 EGL
     */
    public boolean mNeedUpdateSurface = false;

    /**
     * 是否暂停向屏幕绘制
     */
    public boolean mNeedPause = false;

    /**
     * Lock shared by pause, resume, clearSurface and the draw block in rendingImage, so mNeedPause
     * cannot change partway through one frame's draws.
     */
    public Object mPauseSync = new Object();

    public AgoraCameraRender mAgroaRender;

    /**
     * After a camera switch, this many frames are dropped through mLostImageCntWhenSwitchCamera,
     * which rendingImage checks before drawing.
     */
    public final int LostFRameNumWhenSwitch = 4;

    /**
     * Receives the framebuffer texture id, shared EGL context and oriented preview size after
     * every frame that is actually rendered.
     */
    public AgoraRecorder.RenderTextureListener mRenderTextureListener;

    public boolean mNeedUpdateAgoraTexture = false;

    /**
     * EGL window around agroTexture, created in updateEglScreen with the dummy screen's context,
     * so it samples the same textures.
     */
    public EGL14Wrapper textureScreen = null;

    /**
     * Pending target stored by setAgroTexture; it is only turned into textureScreen on the next
     * rendered frame.
     */
    public Object agroTexture = null;

    public AgoraVideoClient(MRCoreParameters mrCoreParameters) {
        super(mrCoreParameters);
    }

    public void setRenderTextureListener(AgoraRecorder.RenderTextureListener listener) {
        mRenderTextureListener = listener;
    }

    @Override
    public void initInternalParamter(MRCoreParameters mrCoreParameters){
        // The parent builds its own renderer; it is released here and replaced, and the typed
        // reference mAgroaRender is kept for getFrameBufferTextureId.
        super.initInternalParamter(mrCoreParameters);
        if (mRender != null) {
            mRender.release();
            mRender = null;
        }
        mAgroaRender = new AgoraCameraRender(mrCoreParameters);
        mRender = mAgroaRender;
    }

    @Override
    public Size updateVisualSize() {
        synchronized (syncObj) {
            Size previewSize = new Size(mrCoreParameters.previewVideoWidth, mrCoreParameters.previewVideoHeight);
            Size encodeSize = new Size(mrCoreParameters.visualWidth, mrCoreParameters.visualHeight);
            // Fits the preview size to the encode size's aspect ratio, taking camera rotation into
            // account; the result becomes the video size and the renderer's geometry.
            Size adjusSize = CameraUtil.rescalAspectRatio(previewSize, mCamera.getCameraRotation(), encodeSize, false);
            mrCoreParameters.videoWidth = adjusSize.getWidth();
            mrCoreParameters.videoHeight = adjusSize.getHeight();
            mRender.updateRenderSize(adjusSize, mCamera.isFront(), mCamera.getCameraRotation());
            return adjusSize;
        }
    }

    @Override
    public boolean switchCamera(int cameraId, MRConfig config) {
        boolean result = super.switchCamera(cameraId, config);
        // Set after the parent switch, so it overrides any count the parent left, and the next
        // four frames are skipped.
        mLostImageCntWhenSwitchCamera = LostFRameNumWhenSwitch;
        return result;
    }

    @Override
    public void startPreview(Object screenTexture) {
        synchronized (syncObj) {
            // Repeated calls are ignored once a preview has started.
            if (isPreviewing) {
                return;
            }

            mScreenTexture = screenTexture;
            mCameraTexture = mRender.createTexture();

            // Pixel count of one preview plane, for example 1280 × 720 gives 921600.
            planerSize = mrCoreParameters.previewVideoWidth * mrCoreParameters.previewVideoHeight;

            // The renderer geometry is sized before the camera starts feeding the texture.
            updateVisualSize();
            boolean isSuccess = mCamera.startPreview(mCameraTexture);

            mCamera.setOnCameraErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int i, Camera camera) {
                    if (mOnErrorListener != null) {
                        // Camera errors are reported with code -303 and the camera's error number
                        // as the extra value.
                        mOnErrorListener.onError(null, -303, i);
                    }
                    isCameraError = true;
                }
            });

            // On failure the method returns before isPreviewing is set, so a later startPreview
            // call tries again.
            if (!isSuccess) {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(null, -303, 0);
                }
                return;
            }

            mPreviewDataProcessThread = new HandlerThread("previewDataProcess");
            mPreviewDataProcessThread.start();
            mPreviewProcessHandler = new Handler(mPreviewDataProcessThread.getLooper());

            isPreviewing = true;

        }
    }

    public void updateSurface(Object surface) {
        synchronized (syncObj) {
            // Only recorded here; the EGL window is rebuilt on the render thread, where the GL
            // context lives.
            mScreenTexture = surface;
            mNeedUpdateSurface = true;
        }
    }

    public void setAgroTexture(Object surface) {
        synchronized (syncObj) {
            mNeedUpdateAgoraTexture = true;
            agroTexture = surface;
        }
    }

    @Override
    public void rendingImage() {
        // Frames within the post-switch drop window are discarded before any lock is taken.
        if (checkSwitchCameraLostFrame()) {
            return;
        }

        synchronized (syncObj) {
            updateEglScreen();

            long start_draw_time = System.currentTimeMillis();
            synchronized (mPauseSync) {
                if (mDummyScreen != null) {
                    mDummyScreen.makeCurrent();
                    //draw camera to target's fbo
                    mRender.drawFrame(0);
                    // The offscreen buffer is swapped only when nothing else will present this
                    // frame.
                    if (mEGLScreen == null || mNeedPause) {
                        mDummyScreen.swapBuffer();
                    }
                }

                if (!mNeedPause && mEGLScreen != null) {
                    mEGLScreen.makeCurrent();
                    //draw to surface
                    mRender.drawCodecFrame();
                    mEGLScreen.swapBuffer();
                }

                // draw_delta covers the dummy and screen passes; texture_draw_delta covers only
                // the textureScreen pass.
                long draw_delta = System.currentTimeMillis() - start_draw_time;

                if (textureScreen != null) {
                    textureScreen.makeCurrent();
                    mRender.drawCodecFrame();
                    textureScreen.swapBuffer();
                }

                long texture_draw_delta = System.currentTimeMillis() - start_draw_time - draw_delta;

                doStatusStatistics(draw_delta, texture_draw_delta);
            }
        }


        if (mRenderTextureListener != null) {
            // At 90 or 270 degrees width and height are swapped, so a 1280×720 preview is reported
            // as 720×1280.
            if (mrCoreParameters.cameraDataRotation == 90 || mrCoreParameters.cameraDataRotation == 270) {
                mRenderTextureListener.onRenderTexture(mAgroaRender.getFrameBufferTextureId(),
                        mDummyScreen.mEGLContext, mrCoreParameters.previewVideoHeight, mrCoreParameters.previewVideoWidth);
            } else {
                mRenderTextureListener.onRenderTexture(mAgroaRender.getFrameBufferTextureId(),
                        mDummyScreen.mEGLContext, mrCoreParameters.previewVideoWidth, mrCoreParameters.previewVideoHeight);
            }
        }
    }

    private void updateEglScreen() {
        if (mNeedUpdateSurface) {
            // The rebuild waits until both the dummy context and a surface exist; until then the
            // flag stays set and is retried every frame.
            if (mEGLScreen != null) {
                mEGLScreen.releaseEgl();
                mEGLScreen = null;
            }

            if (mDummyScreen != null && mScreenTexture != null) {
                mEGLScreen = new EGL14Wrapper();
                mEGLScreen.createScreenEgl(mDummyScreen.mEGLContext, mScreenTexture);

                mNeedUpdateSurface = false;
                // A new window ends any pause set by clearSurface, and the visual size is
                // recomputed for it.
                mNeedPause = false;
                updateVisualSize();
            }
        }

        if (mNeedUpdateAgoraTexture) {
            if (textureScreen != null) {
                textureScreen.releaseEgl();
                textureScreen = null;
            }

            if (agroTexture != null) {
                textureScreen = new EGL14Wrapper();
                textureScreen.createScreenEgl(mDummyScreen.mEGLContext, agroTexture);
            }
            // Cleared even when agroTexture is null, so passing null just tears down
            // textureScreen.
            mNeedUpdateAgoraTexture = false;
        }

    }

    public void clearSurface() {
        // The existing mEGLScreen is kept but no longer drawn because of the pause; it is replaced
        // on the next updateSurface.
        mScreenTexture = null;
        synchronized (mPauseSync) {
            mNeedPause = true;
        }
    }

    public void pause() {
        synchronized (mPauseSync) {
            mNeedPause = true;
        }
    }

    public void resume() {
        synchronized (mPauseSync) {
            mNeedPause = false;
        }
    }

    public boolean getPauseStatus() {
        // Read without taking mPauseSync.
        return mNeedPause;
    }

}
