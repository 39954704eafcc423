/*
 * Runs a render line whose input is a Bitmap. The constructor posts render creation, which builds
 * a BitmapInputRender and installs it as the image render. updateBitmap stores a bitmap in
 * imageBmp and posts MSG_UPDATE_BITMAP, so handleUpdateBitmap pushes it into that render. In
 * RENDER_MODE_PREVIEW, handleStartRender and handleOnResume start a java.util.Timer that calls
 * postRenderTarget every refreshInterval ms, and handleStopRender and handleOnPause cancel it;
 * RENDER_MODE_COUNTER starts no timer. Init and generic work messages are handed to the
 * BitmapRenderStatusListener.
 */
package com.talvetra.moment.renderline.subrenderline;

import android.graphics.Bitmap;
import android.os.Message;

import com.galravan.mdlog.MDLog;
import com.talvetra.moment.render.BitmapInputRender;
import com.talvetra.moment.renderline.baserenderline.ListenerHelper;
import com.talvetra.moment.renderline.baserenderline.TargetRenderThread;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义的bitmap输入渲染线程
 */
public class BitmapRenderThread extends TargetRenderThread {


    // 绘制的bitmap
    public Bitmap imageBmp;
    // 1.定时刷新截图 2.计次模式截图，不必定时刷
    public static final int RENDER_MODE_PREVIEW = 1;
    public static final int RENDER_MODE_COUNTER = 2;
    public int renderMode;

    public static final int MSG_UPDATE_BITMAP = 1;
    public static final int MSG_INIT_BITMAP = 2;
    public static final int MSG_WORK_IN_RENDER_THREAD = 3;

    public BitmapInputRender bitmapInput;

    public Timer refreshTimer;
    public int refreshFps = 25;
    /**
     * Period of the refresh timer in ms. It stays 0 until setRenderMode(RENDER_MODE_PREVIEW) sets
     * it to 1000 / refreshFps, which is 40 for the default of 25.
     */
    public int refreshInterval = 0;
    /**
     * Time of the previous timer tick, used only for the cycle length in the log. Because it
     * starts at 0, the first logged cycle is the whole current epoch time in ms.
     */
    public long startTimer = 0;

    public ListenerHelper.BitmapRenderStatusListener bitmapRenderStatusListener;

    public BitmapRenderThread(String threadName) {
        super(threadName);
        postCreateRender(null);
    }

    private void clearTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            // Nulling the field lets createTimer build a new timer, since a cancelled Timer cannot
            // schedule again.
            refreshTimer = null;
        }
    }


    private void createTimer() {
        // The null check stops a resume after a start from scheduling a second timer.
        // setRenderMode(RENDER_MODE_PREVIEW) must have run first so the period is positive,
        // because Timer.schedule rejects a period of zero.
        if (renderMode == BitmapRenderThread.RENDER_MODE_PREVIEW && refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handleTimerTask();
                }
            }, 0, refreshInterval);
        }
    }


    public int getRenderMode() {
        return renderMode;
    }

    @Override
    public void handleCreateRender() {
        if (bitmapInput == null) {
            bitmapInput = new BitmapInputRender();
            bitmapInput.initRenderLine();
            this.updateImageRender(bitmapInput);
        }
    }

    public void handleInitBitmap() {
        MDLog.i("MMEdiaSDK", "handle init bitmap", null);
        if (bitmapRenderStatusListener != null)
            bitmapRenderStatusListener.onInitAllBitmap();
    }

    @Override
    public void handleOnPause() {
        clearTimer();
    }

    @Override
    public void handleOnResume() {
        createTimer();
    }

    @Override
    public void handleProcessCommonCommand(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_BITMAP:
                handleUpdateBitmap();
                break;
            case MSG_INIT_BITMAP:
                handleInitBitmap();
                // falls through: the message is also handed to the work listener
            case MSG_WORK_IN_RENDER_THREAD:
                handleWork(msg.obj);
                break;
        }
    }

    @Override
    public void handleStartRender() {
        super.handleStartRender();
        createTimer();
    }

    @Override
    public void handleStopRender() {
        super.handleStopRender();
        clearTimer();
    }

    /**
     * Runs on the Timer's own background thread, not on the thread that dispatches commands.
     */
    public void handleTimerTask() {
        MDLog.i("MMEdiaSDK", "post render target by timer , timer cycle is " + (System.currentTimeMillis() - startTimer), null);
        startTimer = System.currentTimeMillis();
        postRenderTarget();
    }

    public void handleUpdateBitmap() {
        MDLog.i("MMEdiaSDK", "handle update bitmap", null);
        // A null bitmap passed to updateBitmap is stored, but it is not pushed to the render.
        if (bitmapInput != null && imageBmp != null) {
            bitmapInput.updateImage(imageBmp);
        }
    }

    public void handleWork(Object obj) {
        if (bitmapRenderStatusListener != null) {
            bitmapRenderStatusListener.onWorkInRenderThread(obj);
        }
    }

    public void sendDoWorkIntRenderThread(Object obj) {
        sendCommond(MSG_WORK_IN_RENDER_THREAD, obj);
    }

    public void sendInitBitmapCommand() {
        sendCommond(MSG_INIT_BITMAP);
    }

    public void setBitmapRenderStatusListener(ListenerHelper.BitmapRenderStatusListener bitmapRenderStatusListener) {
        this.bitmapRenderStatusListener = bitmapRenderStatusListener;
    }


    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        if (renderMode == RENDER_MODE_PREVIEW) {
            refreshInterval = 1000 / refreshFps;
        } else if (renderMode == RENDER_MODE_COUNTER) {
            MDLog.i("MMEdiaSDK", "Set render mode to COUNTER", null);
        }
    }

    public void updateBitmap(Bitmap bitmap) {
        MDLog.i("MMEdiaSDK", "post update  bitmap command bmp is " + ((bitmap == null) ? "null" : "not null"), null);
        // The handler reads this field rather than the message payload. If updateBitmap is called
        // again before the first message is handled, both messages push the newest bitmap.
        imageBmp = bitmap;
        sendCommond(MSG_UPDATE_BITMAP);
    }
}
