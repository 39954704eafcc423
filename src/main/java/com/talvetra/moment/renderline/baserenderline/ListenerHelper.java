/*
 * Groups callback interfaces used around the render pipeline and holds no state or logic of its
 * own. ProcessStatusListener is the one BasicRenderThread notifies as rendering, preview and
 * recording start and stop.
 */
package com.talvetra.moment.renderline.baserenderline;

import android.os.Message;

import java.nio.ByteBuffer;

public class ListenerHelper {

    /**
     * Called by BasicRenderThread: onReleaseComplete fires on the thread calling releaseAll, and
     * the start, stop and recorder callbacks fire on the render thread.
     */
    public interface ProcessStatusListener {

        void onReleaseComplete();

        void onStartRender();

        void onStartPreview(Object object);

        void onStopRender();

        void onErrorHappend(String tag, int what, String message);

        void onRecorderStarted();

        void onRecorderStoped();
    }


    public interface SurfaceRenderStatusListener {

        void onResume();

        void onPause();

        void handleProcessCommonCommand(Message msg);
    }

    public interface BitmapRenderStatusListener {

        void onWorkInRenderThread(Object object);

        void onInitAllBitmap();
    }

    public interface OnProcessCommonCommand {
        void processCommonCommand(Message msg);
    }

    public interface OnRenderListener {
        Object beforeOnDrawFrame();

        void afterOnDrawFrame();
    }

    public interface WorkCompleteListner {
        void OnWorkComplete();
    }

    public interface OnRenderBufferListener {
        void onVideoBufferListener(ByteBuffer byteBuffer, int size, long timeStamp);
    }


    public interface VarRecoderProcessListener{
        boolean varRecoder();
    }
}
