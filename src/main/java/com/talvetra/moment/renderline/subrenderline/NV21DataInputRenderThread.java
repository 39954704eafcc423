/*
 * Feeds NV21 camera frames into a GL render line. updateRawData hands each YUV buffer to an
 * NV21InputRender and requests a new render. handleCreateRender builds that render and, when AR is
 * enabled, makes an ARInputRender the active image render instead. A dummy EGL screen is built
 * from the static sSharedContext captured by createRenderThread, and screen and codec terminal
 * endpoints are attached as output filters. Setters and post methods send numbered commands, which
 * handleProcessCommonCommand dispatches after the superclass has seen them and then forwards to
 * surfaceRenderStatusListener.
 */
package com.talvetra.moment.renderline.subrenderline;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Message;

import com.core.glcore.gl.EGL14Wrapper;
import com.galravan.mdlog.MDLog;
import com.google.ar.core.Session;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.gpufilter.CodecTerminalEndpoint;
import com.talvetra.moment.gpufilter.RenderContexInterface;
import com.talvetra.moment.gpufilter.ScreenTerminalTendPoint;
import com.talvetra.moment.render.ARInputRender;
import com.talvetra.moment.render.NV21InputRender;
import com.talvetra.moment.renderline.baserenderline.ListenerHelper;
import com.talvetra.moment.renderline.baserenderline.RawDataInputRenderThread;
import com.talvetra.moment.renderline.baserenderline.TargetRenderThread;

import project.android.imageprocessing.filter.BasicFilter;

public class NV21DataInputRenderThread extends RawDataInputRenderThread {
    public static final int MSG_CREATE_TEXTURE = 1;
    public static final int MSG_UPDATE_IMAGE_ROTATION = 2;

    /**
     * This field is static, so the last createRenderThread call sets the context for every
     * instance that builds its dummy screen afterwards. handleReleaseAll on any instance clears it
     * for all of them.
     */
    public static EGLContext sSharedContext;
    public Object rawDataObj = new Object();
    public NV21InputRender nv21InputRender;
    public ARInputRender arInputRender;

    public Session mSession = null;
    public int mRotation = 0;
    public Object arCoreObj = new Object();

    public MRecorderActions.OnTakePhotoListener mOnTakePhotoListener;
    public MRecorderActions.OnTakePhotoInBitmapListener onTakePhotoInBitmapListener;
    public ListenerHelper.OnProcessCommonCommand commonDelegate = null;
    public ScreenTerminalTendPoint screenTerminalTendPoint = null;
    public CodecTerminalEndpoint codecTerminalEndpoint = null;

    public final int MSG_TAKE_PHOTO_CMD = 17;
    public final int MSG_UPDATE_SPEED_SHIFT_CMD = 18;
    public final int MSG_UPDATE_TAKE_PHOTO_LISTENER = 19;
    public final int MSG_ADD_CODECFILTER_AFTER_ROOT = 20;


    public NV21DataInputRenderThread(String threadName) {
        super(threadName);
    }

    /**
     * The context is stored before the thread object is built, so it is in place when
     * handleInitDumyScreen runs.
     */
    public static NV21DataInputRenderThread createRenderThread(String name, EGLContext sharedContext) {
        sSharedContext = sharedContext;
        return new NV21DataInputRenderThread(name);
    }

    public void addCodecTargetWithCodecFilter(Object codecObj) {
        codecTerminalEndpoint = new CodecTerminalEndpoint();
        // This reads varRecoderProcessLister as it stands now. A listener set later reaches this
        // endpoint through the MSG_UPDATE_SPEED_SHIFT_CMD handler.
        codecTerminalEndpoint.setVarRecoderProcessLister(varRecoderProcessLister);
        this.updateCodecEndFilter(codecObj, codecTerminalEndpoint);
    }

    public void addSurfaceTargetWithScreenFilter(Object surfaceObj) {
        screenTerminalTendPoint = new ScreenTerminalTendPoint();
        // Both photo listeners are copied from the fields, so listeners set before the screen
        // target is added still take effect.
        screenTerminalTendPoint.setTakePhotoListener(mOnTakePhotoListener);
        screenTerminalTendPoint.setTakePictureInBitmapListener(onTakePhotoInBitmapListener);
        updateSurfaceEndFilter(surfaceObj, screenTerminalTendPoint);
    }


    /**
     * The texture always comes from the NV21 render, even in AR mode. The cast assumes
     * createTexture yields a SurfaceTexture.
     */
    public SurfaceTexture getSurfaceTexture() {
        if (nv21InputRender != null)
            return (SurfaceTexture) nv21InputRender.createTexture();
        return null;
    }

    private void handleDelegateCommand(Message msg) {
        if (commonDelegate != null) {
            commonDelegate.processCommonCommand(msg);
        }
    }

    /**
     * Replaces whatever filter is mapped to key with a fresh codec endpoint placed after the root
     * render. The old filter is unregistered and destroyed, an existing EGL wrapper for key is
     * reused, and a new wrapper is created only when none is stored.
     */
    public void handleAddcodecFilterAfterRoot(Object key) {
        codecTerminalEndpoint = new CodecTerminalEndpoint();
        codecTerminalEndpoint.setVarRecoderProcessLister(varRecoderProcessLister);
        if (key == null || codecTerminalEndpoint == null || mFilterMap == null || mEGLWrapperMap == null)
            return;
        BasicFilter oldfilter = mFilterMap.get(key);
        if (null != oldfilter) {
            if (null != nv21InputRender)
                nv21InputRender.unregisterTerminalFilters(oldfilter);
            oldfilter.destroy();
        }
        EGL14Wrapper wrapper = mEGLWrapperMap.get(key);
        if (null == wrapper) {
            wrapper = new EGL14Wrapper();
            Object surface = key;
            // For a render-thread key, the EGL surface is that thread's input surface, and the new
            // wrapper is also handed to that thread.
            if (key instanceof NV21DataInputRenderThread) {
                NV21DataInputRenderThread nv21DataInputRenderThread = (NV21DataInputRenderThread) key;
                surface = nv21DataInputRenderThread.getInputSurface();
                nv21DataInputRenderThread.setRenderWrapper(wrapper);
            }
            try {
                wrapper.createMediaCodecEgl(null == mDumyScreen ? null : mDumyScreen.mEGLContext, surface);
            } catch (Exception e) {
                MDLog.e("mediaRender", "Create egl devices failed ! Add Target failed !", null);
                MDLog.printErrStackTrace("mediaRender", e);
                // On EGL failure the codec target is dropped from mTargetList, error code 1 is
                // reported, and both maps are left as they were.
                if (key instanceof TargetRenderThread) {
                    mTargetList.remove(TargetRenderThread.CODEC_SURFACE);
                }
                if (statusListener != null)
                    statusListener.onErrorHappend("mediaRender", 1, "Create target Egl device has exception !");
                return;
            }
        }
        // This also runs for a reused wrapper, so the new endpoint is always given the wrapper
        // stored for key together with the dummy screen.
        if (codecTerminalEndpoint instanceof RenderContexInterface)
            ((RenderContexInterface) codecTerminalEndpoint).updateRenderContex(wrapper, mDumyScreen);
        if (null != nv21InputRender)
            nv21InputRender.addCodecFilterAfterRootRender(codecTerminalEndpoint);
        // Recording the endpoint in both maps lets a later call with the same key find it and
        // replace it.
        mFilterMap.put(key, codecTerminalEndpoint);
        mEGLWrapperMap.put(key, wrapper);
    }


    @Override
    public void handleCreateRender() {
        if (null == nv21InputRender) {
            nv21InputRender = new NV21InputRender();
            nv21InputRender.setRenderType(mRenderFormat);
            this.imageRender = nv21InputRender;
        }
        // The NV21 render is still built and keeps receiving frames, flip and rotation; only
        // imageRender switches to the AR render.
        if (mIsAR && arInputRender == null) {
            arInputRender = new ARInputRender();
            this.imageRender = arInputRender;
        }
    }


    @Override
    public void handleInitDumyScreen() {
        // The dummy screen is built only once. makeCurrent binds the dummy EGL context to the
        // calling thread, so later GL setup there has a current context.
        if (mDumyScreen == null) {
            mDumyScreen = new EGL14Wrapper();
            mDumyScreen.createDummyScreenEgl(sSharedContext);
            mDumyScreen.makeCurrent();
        }
    }

    /**
     * An instance field with value 16, declared apart from the other command codes. Its payload
     * must be a Message, which the case casts and passes on to commonDelegate.
     */
    public final int MSG_WORK_IN_RENDER_THREAD = 16;
    @Override
    public void handleProcessCommonCommand(Message msg) {
        // The superclass handles every message first, and the cases below then run for the same
        // what value.
        super.handleProcessCommonCommand(msg);
        switch (msg.what) {
            case MSG_WORK_IN_RENDER_THREAD:
                handleDelegateCommand((Message) msg.obj);
                break;
            case MSG_TAKE_PHOTO_CMD:
                // A null payload returns without forwarding the message to
                // surfaceRenderStatusListener. The same happens for a null
                // MSG_ADD_CODECFILTER_AFTER_ROOT payload.
                if (msg.obj == null)
                    return;
                Object[] params = (Object[]) msg.obj;
                handleTakePhoto(params);
                break;
            case MSG_UPDATE_SPEED_SHIFT_CMD:
                if (msg.obj != null) {
                    ListenerHelper.VarRecoderProcessListener l = (ListenerHelper.VarRecoderProcessListener) msg.obj;
                    handleUpdateSpeedShiftListener(l);
                }
                break;
            case MSG_UPDATE_TAKE_PHOTO_LISTENER:
                if (msg.obj != null) {
                    Object o = msg.obj;
                    handleUpdateTakePhotoListener(o);
                }
                break;
            case MSG_ADD_CODECFILTER_AFTER_ROOT:
                if (null == msg.obj) return;
                handleAddcodecFilterAfterRoot(msg.obj);
                break;
            default:
        }
        if (surfaceRenderStatusListener != null)
            surfaceRenderStatusListener.handleProcessCommonCommand(msg);
    }

    @Override
    public void handleReleaseAll() {
        // The listener is notified before the superclass releases and before the fields below are
        // cleared.
        if (surfaceRenderStatusListener != null) {
            Message msg = new Message();
            msg.what = 265;
            surfaceRenderStatusListener.handleProcessCommonCommand(msg);
        }
        super.handleReleaseAll();
        commonDelegate = null;
        codecTerminalEndpoint = null;
        screenTerminalTendPoint = null;
        varRecoderProcessLister = null;
        mOnTakePhotoListener = null;
        sSharedContext = null;
    }


    public final int CLEAR_TAKEPHOTO_INFO = 0;
    public final int CLEAR_TAKEPHOTO_BITMAP_INFO = 1;

    public void handleTakePhoto(Object[] params) {
        // The indices must match the array built in takePhoto: path, rotation, width, height, x
        // offset, y offset. The int casts unbox Integer values and throw if the order differs.
        String picPath = (String) params[0];
        int videoRotation = (int) params[1];
        int previewWidth = (int) params[2];
        int previewHeight = (int) params[3];
        int centerOffsetX = (int) params[4];
        int centerOffsetY = (int) params[5];
        // Without a screen endpoint the request is dropped.
        if (screenTerminalTendPoint != null)
            screenTerminalTendPoint.snapScreen(picPath, videoRotation, previewWidth, previewHeight, centerOffsetX, centerOffsetY);
    }

    @Override
    public void handleUpdateARinfo() {
        // Applies the session and angle stored by updateARinfo. Nothing happens until the AR
        // render exists.
        synchronized (arCoreObj) {
            if (arInputRender != null) {
                arInputRender.setARInfo(mSession, mRotation);
            }
        }
    }

    @Override
    public void handleUpdateFlip(boolean flip) {
        if (nv21InputRender != null)
            nv21InputRender.setNeedFlip(flip);
    }

    @Override
    public void handleUpdateRotation(int degree) {
        if (nv21InputRender != null)
            nv21InputRender.setImageRotation(degree);
    }

    public void handleUpdateSpeedShiftListener(ListenerHelper.VarRecoderProcessListener listener) {
        // The listener is stored even with no codec endpoint, so addCodecTargetWithCodecFilter and
        // handleAddcodecFilterAfterRoot pick it up later.
        varRecoderProcessLister = listener;
        if (codecTerminalEndpoint != null) {
            codecTerminalEndpoint.setVarRecoderProcessLister(varRecoderProcessLister);
        }
    }

    public void handleUpdateTakePhotoListener(Object o) {
        // A listener that arrives with no screen endpoint is dropped. The fields used by
        // addSurfaceTargetWithScreenFilter are not updated either.
        if (screenTerminalTendPoint != null && o != null) {
            // The types are checked in this order, so an object implementing both listener types
            // is set only as the bitmap listener.
            if (o instanceof MRecorderActions.OnTakePhotoInBitmapListener) {
                screenTerminalTendPoint.setTakePictureInBitmapListener((MRecorderActions.OnTakePhotoInBitmapListener) o);
            } else if (o instanceof MRecorderActions.OnTakePhotoListener) {
                screenTerminalTendPoint.setTakePhotoListener((MRecorderActions.OnTakePhotoListener) o);
            } else if (o instanceof Integer) {
                // An Integer payload clears a listener: 1 clears the bitmap listener, 0 clears the
                // photo listener, and any other value does nothing.
                int i = (int) o;
                if (i == CLEAR_TAKEPHOTO_BITMAP_INFO) {
                    screenTerminalTendPoint.setTakePictureInBitmapListener(null);
                } else if (i == CLEAR_TAKEPHOTO_INFO) {
                    screenTerminalTendPoint.setTakePhotoListener(null);
                }
            }
        }
    }

    public boolean isFrameUsed() {
        // Reports false until the NV21 render exists.
        return nv21InputRender == null ? false : nv21InputRender.isFrameUsed();
    }

    public ListenerHelper.VarRecoderProcessListener varRecoderProcessLister = null;

    public int mRenderFormat = 0;

    public void postAddCodecFilterAfterRoot(Object codecObj) {
        sendCommond(MSG_ADD_CODECFILTER_AFTER_ROOT, codecObj);
    }

    public void postWorkToRenderThread(Message msg) {
        sendCommond(MSG_WORK_IN_RENDER_THREAD, msg);
    }

    public void setArEnable(boolean mIsAR) {
        this.mIsAR = mIsAR;
    }

    public void setCommonDelegate(ListenerHelper.OnProcessCommonCommand commonDelegate) {
        this.commonDelegate = commonDelegate;
    }

    public void setRenderType(int type) {
        this.mRenderFormat = type;
    }

    public void setTakePhotoListener(MRecorderActions.OnTakePhotoListener listener) {
        mOnTakePhotoListener = listener;
        if (screenTerminalTendPoint != null)
            screenTerminalTendPoint.setTakePhotoListener(listener);
    }

    public void setTakePictureInBitmapListener(MRecorderActions.OnTakePhotoInBitmapListener listener) {
        onTakePhotoInBitmapListener = listener;
        if (screenTerminalTendPoint != null)
            screenTerminalTendPoint.setTakePictureInBitmapListener(listener);
    }

    public void setVarRecoderProcessLister(ListenerHelper.VarRecoderProcessListener varRecoderProcessLister) {
        this.varRecoderProcessLister = varRecoderProcessLister;
        // The field is set here at once and set again by the handler, which also copies it into
        // the codec endpoint.
        sendCommond(MSG_UPDATE_SPEED_SHIFT_CMD, this.varRecoderProcessLister);
    }

    public void takePhoto(String picPath, int videoRotation, int previewWidth, int previewHeight, int centerOffsetX, int centerOffsetY) {
        // The parameters are boxed into one array, in the order handleTakePhoto reads them back.
        sendCommondAtOnce(MSG_TAKE_PHOTO_CMD, new Object[]{picPath, videoRotation, previewWidth, previewHeight, centerOffsetX, centerOffsetY});
    }


    @Override
    public void updateARinfo(Session session, int angle) {
        synchronized (rawDataObj) {
            mSession = session;
            mRotation = angle;
        }
        sendCommond(8);
    }

    @Override
    public void updateRawData(byte[] yuv, int length) {
        // A null buffer or a missing render is ignored, and no render is requested for it.
        if (null != nv21InputRender && null != yuv) {
            ((NV21InputRender) nv21InputRender).updateYuvData(yuv, length);
            sendNewRenderCommond();
        }
    }
}
