/*
 * Runs the rendering for one media on its own HandlerThread. Most public calls only post a
 * message, and RenderHadler carries out the work in posting order on that thread's looper. A dummy
 * EGL screen is built first. Each target added later gets its own EGL wrapper that shares the
 * dummy's context and, by default, a TerminalEndpoint filter that is registered into the
 * ImageRender. Frames are driven by external render commands or by an inner Timer that posts a
 * face-info pop and then a render message every renderDuration ms. Targets that are themselves
 * BaseRenderThread instances form a chain that receives forwarded face info, stop and release
 * calls.
 */
package com.talvetra.moment.renderline.subrenderline;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.RequiresApi;

import app.util.CommonUtils;

import com.core.glcore.config.Size;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.gl.EGL14Wrapper;
import com.talvetra.moment.gpufilter.RenderContexInterface;
import com.talvetra.moment.gpufilter.TerminalEndpoint;
import com.talvetra.moment.render.ImageRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.filter.BasicFilter;

/***
 * BaseRenderThread 单个媒介的渲染线程定义
 *
 *
 */
public class BaseRenderThread {

    //普通surface
    public static int NORMAL_SURFACE    = 2;
    //编码surface
    public static int CODEC_SURFACE     = 1;

    /**
     * A parent thread sets this in its handleAddTarget, passing the wrapper it created for this
     * thread's input surface.
     */
    public EGL14Wrapper mRenderWrapper;             //渲染线程的上下文

    /**
     * Holds only targets that are BaseRenderThread instances; they get face info forwarded and
     * stopRender/release called on them.
     */
    public java.util.List<BaseRenderThread> mTargetList            = new ArrayList<>();           //这个渲染线程的目标集合
    public java.util.List<EGL14Wrapper>     mEglScreenList         = new ArrayList<>();           //这个渲染线程的目标集合的上下文
    /**
     * Keyed by the exact object passed to addRenderTargetObject (the child thread itself, not its
     * input surface). Removal, size updates and endpoint updates must use that same object.
     */
    public java.util.Map<Object, BasicFilter>   mFilterMap         = new HashMap<>();             //目标集合的渲染目标和最终滤镜的映射
    public java.util.Map<Object, EGL14Wrapper>  mEGLWrapperMap         = new HashMap<>();             //目标集合的渲染目标和对应的egl上下文

    public ImageRender           mRender;                 //渲染核心
    public RenderHadler           mRenderHandler;          //渲染线程的handler
    public EGL14Wrapper          mDumyScreen;             //渲染dumy目标

    /**
     * FIFO queue: MSG_UPDATE_FACE_INFO appends and MSG_POP_MMCVINFO moves the head into mmcvInfo.
     */
    public LinkedList<MMCVInfo> mFaceInfoList = new LinkedList<>();

    public int                   renderFps                  = 60;    //渲染帧率
    /**
     * Integer division of the default gives 1000 / 60 = 16 ms; setRenderFPS recomputes it.
     */
    public int                   renderDuration             = 1000 / renderFps;    //渲染间隔(毫秒)
    /**
     * clearSurface, stopRender and release set this. While it is true, handleRenderTarget skips
     * drawing but still calls the listener; only handleStartRender resets it.
     */
    public boolean               clearScreenSurface         = false;    //是否清屏
    public HandlerThread         mHandleThread;          //渲染线程
    public Timer                 mSamplerTimer;          //渲染定时器
    public MMCVInfo              mmcvInfo;                //当前帧的faceinfo
    /**
     * When true, MSG_TIMER_RUNNING (posted by setRenderFPS or handleStartRender) starts a Timer
     * that drives frames.
     */
    public boolean               driverByInnerTimer         = false;    //是否是有内部定时器来渲染

    public boolean               handleInitRender           = false;    //初始化一次
    public OnRenderListener      onRenderListener           = null;    //渲染监听器
    public OnProcessCommonCommand mOnProcessCommondListener = null;    //其它命令监听器

    /**
     * A negative value means frames are stamped with wall-clock millis. Any value of zero or more
     * stamps every later frame until it is changed.
     */
    public long                  useOtherTimestampInMs      = -1;

    /**
     * A null name becomes "BaseRenderThread" followed by the current millis. The thread must be
     * started before getLooper. MSG_INIT_DUMY is posted first so the dummy context exists before
     * any later-posted target creates a context that shares it.
     */
    public BaseRenderThread(String name) {
        if (name == null) {
            name = CommonUtils.newBuilderString("BaseRenderThread")
                    .append(System.currentTimeMillis()).toString();
        }

        mHandleThread = new HandlerThread(name);
        mHandleThread.start();
        mRenderHandler = new RenderHadler(mHandleThread.getLooper());
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_INIT_DUMY));
    }

    //添加普通渲染目标， 对应一般的不作为编码surface的，一般是预览surface或其他线程
    public void addNormalRenderTargetObjectDefault(Object target) {
        addRenderTargetObjectDefault(target, NORMAL_SURFACE);
    }

    //添加编码渲染目标,比如vidoendocoder
    public void addCodecRenderTargetObjectDefault(Object target) {
        addRenderTargetObjectDefault(target, CODEC_SURFACE);
    }


    /**
     * Targets added this way always get a default TerminalEndpoint filter.
     */
    public void addRenderTargetObjectDefault(Object target, int surfaceType) {
        addRenderTargetObject(target, surfaceType, true);
    }


    //添加渲染目标，可以是encoder，也可以是surface/surfaceview/textureview
    public void addRenderTargetObject(Object target, int surfaceType, boolean bDefaultEndpoint) {
        // A null target is dropped here without posting anything.
        if (target == null) {
            return;
        }

        // Packs target, type and endpoint flag by index; the MSG_ADD_TARGET case unpacks the array
        // in the same order.
        Object[] objects = new Object[3];
        objects[0] = target;
        objects[1] = surfaceType;
        objects[2] = bDefaultEndpoint;

        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_ADD_TARGET, objects));
    }

    /**
     * Sets the override stamp read by handleRenderTarget. Pass a negative value to return to
     * wall-clock time.
     */
    public void updateTimeStamp(long time) {
        useOtherTimestampInMs = time;
    }

    //删除一个渲染对象
    public void removeTarget(Object target) {
        if (target != null) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_REMOVE_TARGET, target));
        }
    }

    public void sendNewRenderCommond() {

        // Both messages are queued back to back, so the face info popped here is the one used by
        // the frame that follows. Each inner timer tick calls this.
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_POP_MMCVINFO));
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_RENDER_TARGET));
    }

    public void sendRenderCommand() {
        if (mRenderHandler != null) {
            // Renders with the current mmcvInfo and pops nothing from the queue.
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_RENDER_TARGET));
        }

    }

    public void sendCommond(int what) {
        this.sendCommond(what, 0);
    }

    public void sendCommond(int what, int arg) {
        // The caller's code rides in arg1 and its argument in arg2. For example, sendCommond(7, 3)
        // gives the listener what=5, arg1=7, arg2=3, while handleProcessCommonCommand sees what=7,
        // arg1=3.
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_PROCESS_COMMON, what, arg));
    }

    public void sendCommond(int what, Object object) {
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_PROCESS_COMMON, what, 0, object));
    }

    public void createRender() {
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_CREATE_RENDER));
    }

    //更新传入的faceinfo
    public void setFaceInfo(MMCVInfo info) {
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_UPDATE_FACE_INFO, info));
    }

    public void clearSurface() {
        clearScreenSurface = true;
    }

    //手动设置渲染线程 图像尺寸
    public void setImageRenderSize(Size size) {
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_UPDATE_IMG_RENDER_SIZE, size));
    }

    //手动设置渲染线程 预览尺寸
    public void setScreenRenderSize(Object target, Size size) {
        // The target must be the same key that was used when adding it, or the lookup finds no
        // filter and nothing changes.
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_UPDATE_SCR_RENDER_SIZE, new RenderSize(target, size)));
    }

    public void startRender() {

        // Init is posted before start, so the subclass init hook runs before the mapped filters
        // are registered.
        this.mRenderHandler.sendMessage(this.mRenderHandler.obtainMessage(RenderHadler.MSG_INIT_RENDER));
        this.mRenderHandler.sendMessage(this.mRenderHandler.obtainMessage(RenderHadler.MSG_START_RENDER));

    }

    public void stopRender() {
        // The flag is set at once, so frames already queued skip drawing. Child threads are
        // stopped recursively from the caller's thread before this thread's own stop message is
        // posted.
        this.clearSurface();
        for (BaseRenderThread target : mTargetList) {
            target.stopRender();
        }

        this.mRenderHandler.sendMessage(this.mRenderHandler.obtainMessage(RenderHadler.MSG_STOP_RENDER));
    }

    public void release() {
        this.clearSurface();
        // After MSG_RELEASE_ALL runs, the looper quits, so messages posted later are not handled.
        this.mRenderHandler.sendMessage(this.mRenderHandler.obtainMessage(RenderHadler.MSG_RELEASE_ALL));
    }

    public void setRenderFPS(int FPS) {
        // Zero is ignored, which avoids dividing by it. For example, 30 gives 1000 / 30 = 33 ms. A
        // timer that is already running keeps its old period, because MSG_TIMER_RUNNING is skipped
        // while mSamplerTimer exists.
        if (FPS == 0) {
            return;
        }

        this.renderFps = FPS;
        this.renderDuration = 1000 / renderFps;
        this.driverByInnerTimer = true;
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_TIMER_RUNNING));
    }

    /**
     * 更新渲染对象最后一个滤镜
     *
     * @param oldTarget
     * @param newEndpointFilter
     */
    public void updateNormalTargetEndpointFilter(Object oldTarget , BasicFilter newEndpointFilter) {
        updateTargetEndpointFilter(oldTarget , NORMAL_SURFACE , newEndpointFilter);
    }

    /**
     * 更新渲染对象最后一个滤镜
     *
     * @param oldTarget EGLSurface/surface
     * @param newEndpointFilter
     */
    public void updateCodecTargetEndpointFilter(Object oldTarget , BasicFilter newEndpointFilter) {
        updateTargetEndpointFilter(oldTarget , CODEC_SURFACE , newEndpointFilter);
    }

    /**
     * 更新渲染对象最后一个滤镜
     *
     * @param oldTarget EGLSurface/surface
     * @param newEndpointFilter
     */
    public void updateTargetEndpointFilter(Object oldTarget ,int targetSurfaceType , BasicFilter newEndpointFilter) {
        if (this.mRenderHandler != null) {
            // Array order matches the unpacking in the MSG_UPDATE_TARGET_ENDPOINT_FILTER case:
            // target, surface type, filter.
            Object[] objects = new Object[3];
            objects[0] = oldTarget;
            objects[1] = targetSurfaceType;
            objects[2] = newEndpointFilter;
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_UPDATE_TARGET_ENDPOINT_FILTER, objects));
        }
    }


    public boolean isDriverByInnerTimer() {
        return driverByInnerTimer;
    }

    public void setDriverByInnerTimer(boolean driverByInnerTimer) {
        // Only flips the flag; it neither starts nor stops a timer. The change takes effect at the
        // next MSG_TIMER_RUNNING or handleStartRender.
        this.driverByInnerTimer = driverByInnerTimer;
    }

    /******************************************子类需要实现相关方法******************************************/
    public void handleInitRender() {
    }

    /**
     * Hooks below default to no-ops for subclasses. handleInitRender runs at most once through
     * MSG_INIT_RENDER, and this one runs on every MSG_CREATE_RENDER.
     */
    public void handleCreateRender() {
    }

    ;

    public void handleUpdateImageRenderSize(Size size) {

    }

    ;

    /**
     * Reached only when MSG_UPDATE_SCR_RENDER_SIZE carries a bare Size; a RenderSize goes to the
     * overload further down.
     */
    public void handleUpdateScreenRenderSize(Size size) {

    }

    ;

    public void handleProcessCommonCommand(Message message) {
    }

    /**
     * A subclass used as a chained target returns the surface its parent should draw into;
     * handleAddTarget builds the parent's EGL surface from it.
     */
    public Object getInputSurface() {
        return null;
    }

    public void setRenderWrapper(EGL14Wrapper instance) {
        this.mRenderWrapper = instance;
    }

    public void setOnProcessCommondListener(OnProcessCommonCommand mOnProcessCommondListener) {
        this.mOnProcessCommondListener = mOnProcessCommondListener;
    }

    public EGL14Wrapper getRenderWrapper() {
        return mRenderWrapper;
    }

    /**
     * Called on the render thread when MSG_UPDATE_FILTER arrives.
     */
    public void handleUpdateFilter(BasicFilter newFilter) {
    }

    public void addRenderFilter(BasicFilter newFilter) {
    }

    /**
     * Dispatches every posted code to its handler method. The code values are not contiguous and
     * are private to this class.
     */
    private class RenderHadler extends Handler {
        public static final int MSG_ADD_TARGET = 1;       //新增一个编码目标或显示目标

        public static final int MSG_REMOVE_TARGET = 2;       //移除一个编码目标或显示目标

        public static final int MSG_RENDER_TARGET = 4;       //渲染对象

        public static final int MSG_PROCESS_COMMON = 5;       //处理各种命令如通知等
        public static final int MSG_UPDATE_FACE_INFO = 6;
        public static final int MSG_RELEASE_ALL = 7;       //程序退出，删除所有的目标， 也是删除线程的时候了
        public static final int MSG_START_RENDER = 8;       //开始渲染线程
        public static final int MSG_STOP_RENDER = 9;       //停止渲染线程
        public static final int MSG_TIMER_RUNNING = 16;       //定时器运行

        public static final int MSG_CREATE_RENDER = 17;       //创建渲染器

        public static final int MSG_UPDATE_IMG_RENDER_SIZE = 18;       //更新渲染器尺寸

        public static final int MSG_UPDATE_FILTER = 22;       //更新渲染滤镜

        public static final int MSG_POP_MMCVINFO = 23;       //取出下一帧的faceinfo

        public static final int MSG_INIT_RENDER = 21;       //初始化渲染

        public static final int MSG_UPDATE_SCR_RENDER_SIZE = 19;       //更新渲染屏幕尺寸

        public static final int MSG_INIT_DUMY = 24;     //初始化DUMY

        public static final int MSG_UPDATE_TARGET_ENDPOINT_FILTER = 25;       //更新渲染对象的最后一个滤镜

        public RenderHadler(Looper looper) {
            // Bound to mHandleThread's looper, so handleMessage always runs on the render thread.
            super(looper);
        }


        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_TARGET:
                    Object[] objects = (Object[]) msg.obj;

                    int surfaceType = (int) objects[1];
                    // Converts the boxed boolean to the 1/0 int that handleAddTarget compares
                    // against 1.
                    int bDefaultEndpoint = (boolean) objects[2] ? 1 : 0;
                    handleAddTarget(objects[0], surfaceType,bDefaultEndpoint);
                    break;
                case MSG_REMOVE_TARGET:
                    handleRemoveTarget(msg.obj);
                    break;
                case MSG_RENDER_TARGET:
                    // Anything thrown while drawing is printed and swallowed, so one failed frame
                    // does not end the render thread's looper.
                    try
                    {
                        handleRenderTarget();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }

                    break;
                case MSG_PROCESS_COMMON:
                    if (mOnProcessCommondListener != null) {
                        mOnProcessCommondListener.processCommonCommand(msg);
                    }

                    // A fresh Message is needed because the looper recycles msg after dispatch.
                    // The hook gets the caller's code as what and its argument as arg1.
                    Message msgProcessed = new Message();
                    msgProcessed.what = msg.arg1;
                    msgProcessed.arg1 = msg.arg2;
                    msgProcessed.obj = msg.obj;

                    handleProcessCommonCommand(msgProcessed);
                    break;
                case MSG_UPDATE_FACE_INFO:
                    handleUpdateFaceInfo(msg.obj);
                    break;
                case MSG_RELEASE_ALL:
                    handleReleaseAll();
                    break;
                case MSG_START_RENDER:
                    handleStartRender();
                    break;
                case MSG_STOP_RENDER:
                    // Drops pending timer-start messages and cancels the timer. Render messages
                    // already posted by earlier ticks still run, but skip drawing while
                    // clearScreenSurface is set.
                    removeMessages(MSG_TIMER_RUNNING);
                    if (mSamplerTimer != null) {
                        mSamplerTimer.cancel();
                        mSamplerTimer = null;
                    }
                    break;

                case MSG_TIMER_RUNNING:
                    // A timer is started only once; a second MSG_TIMER_RUNNING while one runs is
                    // ignored. Timer ticks run on the Timer's thread and only post
                    // MSG_POP_MMCVINFO and MSG_RENDER_TARGET, so drawing stays on the render thread.
                    if (mSamplerTimer == null && driverByInnerTimer) {
                        //定时器事件
                        mSamplerTimer = new Timer();
                        // A delay of 0 makes the first tick fire at once. The period is the
                        // renderDuration value at the moment of scheduling.
                        mSamplerTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                //渲染关键仍然还是用的MSG_RENDER_TARGET消息
                                sendNewRenderCommond();
                            }
                        }, 0, renderDuration);
                    }
                    break;
                case MSG_UPDATE_IMG_RENDER_SIZE:
                    handleUpdateImageRenderSize((Size) msg.obj);
                    break;
                case MSG_CREATE_RENDER:
                    handleCreateRender();
                    break;
                case MSG_UPDATE_SCR_RENDER_SIZE:
                    // setScreenRenderSize always posts a RenderSize. Casting to Size picks the
                    // other overload at compile time.
                    if(msg.obj instanceof RenderSize) {
                        RenderSize renderSize = (RenderSize) msg.obj;
                        handleUpdateScreenRenderSize(renderSize);
                    } else {
                        handleUpdateScreenRenderSize((Size) msg.obj);
                    }
                    break;
                case MSG_UPDATE_FILTER:
                    handleUpdateFilter((BasicFilter) msg.obj);
                    break;
                case MSG_POP_MMCVINFO:
                    handlePopFaceInfo();
                    break;
                case MSG_INIT_RENDER:
                    if (!handleInitRender) {
                        handleInitRender();
                        handleInitRender = true;
                    }

                    break;
                case MSG_INIT_DUMY:
                    handleInitDumyScreen();
                    break;
                case MSG_UPDATE_TARGET_ENDPOINT_FILTER:
                    // Indexes match the packing in updateTargetEndpointFilter.
                    Object[] objs = (Object[]) (msg.obj);
                    handleUpdateEndpointFilter(objs[0], (int)objs[1], (BasicFilter) objs[2]);
                    break;
                default:
                    break;
            }
        }
    }

    //释放相关资源
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void handleReleaseAll() {
        //这里就不需要其他线程的消息了，做一次可能的过滤
        mRenderHandler.removeMessages(RenderHadler.MSG_RENDER_TARGET);
        // Teardown order: timer, renderer, every target EGL wrapper, endpoint filters, child
        // threads, and the dummy screen last.
        mRenderHandler.removeMessages(RenderHadler.MSG_TIMER_RUNNING);
        if (mSamplerTimer != null) {
            mSamplerTimer.cancel();
            mSamplerTimer = null;
        }

        //停止渲染器
        if (mRender != null) {
            mRender.release();
            mRender = null;
        }

        if (mEGLWrapperMap != null && mEGLWrapperMap.size() > 0) {
            for (EGL14Wrapper eglWrapper : mEGLWrapperMap.values()) {
                if (eglWrapper != null) {
                    eglWrapper.releaseEgl();
                }
            }
            mEGLWrapperMap.clear();
        }

        if (mFilterMap != null && mFilterMap.size() > 0) {

            for (BasicFilter filter : mFilterMap.values()) {
                filter.destroy();
            }

            mFilterMap.clear();
        }

        if (mTargetList != null && mTargetList.size() > 0) {
            //递归调用下一级别线程的释放
            for (BaseRenderThread target : mTargetList) {
                // A child's release only posts its own MSG_RELEASE_ALL, so each child tears down
                // later on its own thread.
                target.release();
            }

            mTargetList.clear();
        }

        //释放相关资源
        if (mDumyScreen != null) {
            // quitSafely below lets messages already due run, then ends the thread.
            mDumyScreen.releaseEgl();
        }

        //结束当前线程的looper
        mHandleThread.quitSafely();
    }

    /**
     * Each target gets a new EGL wrapper sharing the dummy's context, or none if the dummy is
     * missing. For a child thread, the EGL surface comes from its getInputSurface, and the wrapper
     * is handed to the child. Both maps are keyed by the original target. With bDefaultEndpoint 0,
     * only the wrapper is stored, and a filter can be supplied later through
     * updateTargetEndpointFilter.
     */
    private void handleAddTarget(Object target, int surfaceType , int bDefaultEndpoint) {
        if (target == null) {

            return;
        }

        //创建一个新的egl wrapper, 用于渲染目标surface
        EGL14Wrapper madeEglWrapper = new EGL14Wrapper();
        Object targetSurface = target;

        //判断传进来的是不是渲染线程
        if (target instanceof BaseRenderThread) {
            BaseRenderThread endpointThread = (BaseRenderThread) target;
            //保存里面的surface
            targetSurface = endpointThread.getInputSurface();

            //设置下一级渲染线程的renderer
            endpointThread.setRenderWrapper(madeEglWrapper);

            // The child must already return its input surface here, because the EGL surface is
            // built from it just below.
            mTargetList.add(endpointThread);
        }

        //创建egl wrapper
        if(surfaceType == CODEC_SURFACE) {
            madeEglWrapper.createMediaCodecEgl(mDumyScreen != null ? mDumyScreen.mEGLContext : null, targetSurface);
        } else {
            madeEglWrapper.createScreenEgl(mDumyScreen != null ? mDumyScreen.mEGLContext : null, targetSurface);
        }


        mEGLWrapperMap.put(target , madeEglWrapper);

        if(bDefaultEndpoint ==1) {
            //为目标创建一个端点对象
            TerminalEndpoint endpoint = new TerminalEndpoint();

            // The endpoint draws into the target's wrapper, with the dummy as its source context.
            endpoint.updateRenderContex(madeEglWrapper, mDumyScreen);
            // If no renderer is set yet, handleStartRender registers this endpoint later, because
            // it registers every mapped filter.
            if (mRender != null) {
                mRender.registerTerminalFilters(endpoint);
            }

            //保持映射关系
            mFilterMap.put(target, endpoint);
        }

    }

    /**
     * Runs once per dummy. makeCurrent leaves a context current on the render thread for later GL
     * work.
     */
    private void handleInitDumyScreen() {
        if (mDumyScreen == null) {
            //创建渲染dumy屏幕
            mDumyScreen = new EGL14Wrapper();
            mDumyScreen.createDummyScreenEgl();
            mDumyScreen.makeCurrent();
        }
    }


    /**
     * Order: list entry, then filter (unregistered before it is destroyed), then EGL wrapper. A
     * removed child thread is not stopped or released here.
     */
    private void handleRemoveTarget(Object target) {

        //首先移除保持的目标
        if (target instanceof BaseRenderThread) {
            BaseRenderThread thread = (BaseRenderThread) target;
            mTargetList.remove(thread);
        }

        //获取filter
        BasicFilter filter = mFilterMap.get(target);
        if (filter != null) {
            if (mRender != null) {
                mRender.unregisterTerminalFilters(filter);
            }

            filter.destroy();
            mFilterMap.remove(target);
        }

        EGL14Wrapper eglWrapper = mEGLWrapperMap.get(target);
        if (eglWrapper != null) {
            eglWrapper.releaseEgl();
            mEGLWrapperMap.remove(target);
        }
    }


    /**
     * handleUpdateEndpointFilter 更新渲染线程最后一个filter
     *
     * @param oldTarget
     * @param oldTargetSurfaceType
     * @param newFilter
     */
    public void handleUpdateEndpointFilter(Object oldTarget ,int oldTargetSurfaceType, BasicFilter newFilter) {
        // Null arguments are ignored. The old filter is unregistered and destroyed, and an
        // existing wrapper is reused. Otherwise a wrapper is built as in handleAddTarget, but this
        // path neither adds a child thread to mTargetList nor calls its setRenderWrapper.
        if (oldTarget == null || newFilter == null) {
            return;
        }

        if (mFilterMap != null && mEGLWrapperMap != null) {
            //获取旧的endpoint
            BasicFilter filter = mFilterMap.get(oldTarget);
            if (filter != null) {
                if (mRender != null) {
                    mRender.unregisterTerminalFilters(filter);
                }

                //释放old endpointfilter
                filter.destroy();
            }

            EGL14Wrapper madeEglWrapper = mEGLWrapperMap.get(oldTarget);

            if (madeEglWrapper == null) {
                Object targetSurface = oldTarget;

                //判断传进来的是不是渲染线程
                if (oldTarget instanceof BaseRenderThread) {
                    BaseRenderThread endpointThread = (BaseRenderThread) oldTarget;
                    //保存里面的surface
                    targetSurface = endpointThread.getInputSurface();
                }

                //创建一个新的egl wrapper, 默认的endpoint，用于渲染surface
                madeEglWrapper = new EGL14Wrapper();
                //创建egl wrapper
                if (oldTargetSurfaceType == CODEC_SURFACE) {
                    madeEglWrapper.createMediaCodecEgl(mDumyScreen != null ? mDumyScreen.mEGLContext : null, targetSurface);
                } else {
                    madeEglWrapper.createScreenEgl(mDumyScreen != null ? mDumyScreen.mEGLContext : null, targetSurface);
                }
            }

            // Only filters implementing RenderContexInterface receive the target and dummy
            // contexts; other filters are registered as they are.
            if (newFilter instanceof RenderContexInterface) {
                ((RenderContexInterface) newFilter).updateRenderContex(madeEglWrapper, mDumyScreen);
            }

            if (mRender != null) {
                mRender.registerTerminalFilters(newFilter);
            }

            //保持映射关系
            mFilterMap.put(oldTarget, newFilter);
            mEGLWrapperMap.put(oldTarget, madeEglWrapper);
        }
    }

    //更新对应渲染目标的最终滤镜的尺寸
    public void handleUpdateScreenRenderSize(RenderSize renderSize) {
        // The BasicFilter is read through its GLRenderer type. A target with no mapped filter is
        // left unchanged.
        Size size = renderSize.getSize();
        GLRenderer renderer = mFilterMap.get(renderSize.getTarget());
        if (renderer != null) {
            renderer.setRenderSize(size.getWidth(), size.getHeight());
        }
    }

    /**
     * Forwards to children before queuing locally. Each child queues the same MMCVInfo object on
     * its own thread.
     */
    private void handleUpdateFaceInfo(Object obj) {
        MMCVInfo info = (MMCVInfo) obj;
        //更新所有渲染目标的faceinfo
        for (BaseRenderThread target : mTargetList) {
            target.setFaceInfo(info);
        }

        mFaceInfoList.addLast(info);
    }

    private void handlePopFaceInfo() {
        // With an empty queue, mmcvInfo keeps the previous frame's value.
        if (mFaceInfoList.size() > 0) {
            mmcvInfo = mFaceInfoList.pollFirst();
        }
    }

    /**
     * 处理渲染
     */
    public void handleRenderTarget() {

        //可能需要外部处理前后的OnDrawFrame
        if (onRenderListener != null) {
            onRenderListener.beforeOnDrawFrame();
        }

        // Drawing needs the dummy and a non-cleared state. The listener callbacks before and after
        // fire either way.
        if (mDumyScreen != null && !clearScreenSurface) {

            long ptsInMs = System.currentTimeMillis();

            // For example, after updateTimeStamp(5000), every frame is stamped 5000 until a
            // negative value is set.
            if (this.useOtherTimestampInMs >= 0) {
                ptsInMs = this.useOtherTimestampInMs;
            }
            //立即使能纹理， 并执行所有滤镜渲染， 进行渲染
            mRender.setTimeStamp(ptsInMs);
            //更新渲染器的faceinfo
            mRender.updateMMcvInfo(mmcvInfo);
            // The dummy is made current right before drawFrame, so the frame is drawn with the
            // shared dummy context current.
            mDumyScreen.makeCurrent();
            mRender.drawFrame();
        }

        if (onRenderListener != null) {
            onRenderListener.afterOnDrawFrame();
        }
    }

    /**
     * 处理开始渲染事件
     *
     */
    public void handleStartRender() {

        // Re-enables drawing after a stop. Registering every mapped filter covers endpoints that
        // were added before setRender.
        this.clearScreenSurface = false;
        //将所有的滤镜都注册到渲染器中来

        for (BasicFilter filter : mFilterMap.values()) {
            if (mRender != null) {
                mRender.registerTerminalFilters(filter);
            }


        }

        //定时重新去渲染一次
        if (driverByInnerTimer) {
            // The timer starts only when inner-timer driving was enabled, for example by
            // setRenderFPS.
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(RenderHadler.MSG_TIMER_RUNNING));
        }
    }


    /**
     * A plain assignment made from the caller's thread. It has to happen before a frame reaches
     * drawFrame.
     */
    public void setRender(ImageRender mRender) {
        this.mRender = mRender;
    }

    public void setOnRenderListener(OnRenderListener onRenderListener) {
        this.onRenderListener = onRenderListener;
    }

    /**
     * Both callbacks run on the render thread around each MSG_RENDER_TARGET, even when drawing is
     * skipped.
     */
    public interface OnRenderListener {
        void beforeOnDrawFrame();

        void afterOnDrawFrame();
    }

    /**
     * Receives the wrapped message (what = MSG_PROCESS_COMMON, with the caller's code in arg1)
     * before the subclass hook runs.
     */
    public interface OnProcessCommonCommand {
        void processCommonCommand(Message msg);
    }


    /**
     * 渲染目标和尺寸的封装类
     */
    public static class RenderSize {
        public Object target;
        public Size size;

        /**
         * Pairs a target key with the size for MSG_UPDATE_SCR_RENDER_SIZE, storing both references
         * as given.
         */
        public RenderSize(Object obj, Size size) {
            if (obj == null || size == null) {
                new NullPointerException("Invalid argument !");
            }

            this.target = obj;
            this.size = size;
        }

        public Object getTarget() {
            return target;
        }

        public Size getSize() {
            return size;
        }
    }

}
