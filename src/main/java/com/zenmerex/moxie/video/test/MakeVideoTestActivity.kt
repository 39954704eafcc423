/*
 * Test screen that renders an effect filter on a dedicated GL thread for a fixed duration.
 * onCreate starts RenderThread, a HandlerThread whose Handler receives all GL work, and hands the
 * preview view to a surface or texture callback. The start button launches RenderLoopThread, which
 * sleeps for one frame interval and posts renderFrame to that Handler until the duration passes or
 * recording is cleared. renderFrame builds the filter from buildConfig on first use, routes its
 * output to drawFrame and swaps buffers. onDestroy posts releaseResources to the same thread, and
 * the save button calls the native mux with fixed paths.
 */
package com.zenmerex.moxie.video.test

import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.photo.transition.AnimationFilter
import app.photo.transition.BodyRectFilter
import app.photo.transition.TailVideoTrack
import video.preview.ActivityTextureRenderer
import video.preview.PreviewSurfaceCallback
import video.preview.PreviewTextureListener
import app.video.x264.gles.EglCore
import app.video.x264.gles.GLRenderer
import app.video.x264.gles.OffscreenRenderer
import app.video.x264.gles.OutputFilter
import app.video.x264.gles.WindowRenderer
import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.R.id
import com.zenmerex.moxie.video.MoxieVideoController
import com.zenmerex.pep.R
import project.android.imageprocessing.GLRenderBufferCache
import project.android.imageprocessing.input.GLTextureOutputRenderer

class MakeVideoTestActivity : AppCompatActivity() {
    /**
     * Guards startRenderThread so that one activity instance creates at most one render thread.
     */
    private var started = false
    /**
     * RenderLoopThread reads this on every pass, so clearing it from the UI thread or from
     * onDestroy ends the loop at its next check.
     */
    private var recording = false
    private var renderThread: RenderThread? = null
    private var renderHandler: Handler? = null
    /**
     * Sets the loop's sleep: 1000 / 30 truncates to 33 ms, so frames are posted roughly 30 times a
     * second.
     */
    private val frameRate = 30
    /**
     * Recording limit in milliseconds. buildConfig overwrites it on the first rendered frame, to
     * 9000 with the default cutTail (6000 + 3000).
     */
    private var durationMs = 9400L
    private val width: Int = 720
    private val height: Int = 960

    fun startRenderThread() {
        if (!started) {
            started = true
            renderThread = RenderThread("RenderThread").apply {
                start()
            }
            // HandlerThread.getLooper blocks until the thread has prepared its looper, so the
            // Handler can be used as soon as this returns.
            renderHandler = Handler(renderThread!!.looper)
        }
    }

    /**
     * Posted to renderHandler, so the GL objects are released on the same thread that makes the
     * renderer current in renderFrame.
     */
    private fun releaseResources() {
        renderThread?.run {
            // The renderer is released before eglCore because setupSurface created it from that
            // EglCore.
            renderer?.release()
            renderer = null

            eglCore?.release()
            eglCore = null
            filter?.destroy()
            filter = null
            //application要清空renderBufferCache
            GLRenderBufferCache.getInstance().clear()
        }
        // Quitting the looper after the cleanup also drops any renderFrame messages still queued
        // behind this one.
        renderThread?.quit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_video_test)
        startRenderThread()
        val renderView = findViewById<View>(R.id.renderView)
        // renderView may be either view type, and only the matching callback is attached.
        if (renderView is SurfaceView) {
            renderView.holder.addCallback(PreviewSurfaceCallback(this))
        }
        if (renderView is TextureView) {
            renderView.surfaceTextureListener = PreviewTextureListener(this)
        }

        findViewById<Button>(id.startButton).setOnClickListener {
            if (!recording) {
                recording = true
                // Starts a new loop thread for each start; the recording flag keeps a second tap
                // from starting another while one runs.
                RenderLoopThread().start()
            }
        }
        findViewById<Button>(id.stopButton).setOnClickListener {
            if (recording) {
                recording = false
            }
            // recreate destroys this instance, so onDestroy releases the GL resources and a fresh
            // onCreate starts a new render thread.
            recreate()
        }
        findViewById<Button>(id.saveButton).setOnClickListener {
            try {
                // Creating the controller loads its native libraries on first use. mux gets the
                // first fixed file as video, the second as audio, and writes to the third path.
                val mux = MoxieVideoController()
                mux.mux(
                    "/sdcard/dressActionLocalResult_df57e37e25295168d5f8ff91ade4e092_video_track.mp4",
                    "/sdcard/dressActionLocalResult_df57e37e25295168d5f8ff91ade4e092_preview_video_track.mp4",
                    "/sdcard/ffff.mp4"
                )
            } catch (e: IllegalStateException) {
                // An IllegalStateException only ends the click handler; other exceptions are not
                // caught here.
                return@setOnClickListener
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the flag stops RenderLoopThread from posting further frames.
        if (recording) {
            recording = false
        }
        renderHandler?.post {
            releaseResources()
        }
    }

    /**
     * Builds the effect filter with fixed input and output files. As a side effect it sets
     * durationMs to 6000, plus 3000 when cutTail adds the tail track.
     */
    fun buildConfig(
        path: String? = "/sdcard/action_2.mp4",
        secondPath: String? = null,
        cutTail:Boolean = true
    ): BodyRectFilter {
        val config = BodyRectFilter().also {
            it.previewPath = "/sdcard/action_video.mp4";
            it.outputPath = "/sdcard/bg4.mp4";
            it.sourcePath = "/sdcard/fg4.png";
            it.maskPath = "/sdcard/image_result_mask.jpg";
        }
        durationMs = 6000
        if (cutTail) {
            durationMs += 3000
            // The tail track uses the activity's fixed 720x960 size, not RenderThread's width and
            // height, which setupSurface may change.
            val videoTrack = TailVideoTrack("${Environment.getExternalStorageDirectory()}/xmas_tail.mp4").also {
                it.width = width
                it.height = height
            }
            // Receives 9000 here, the total after the tail time is added.
            videoTrack.startFade(durationMs)
            config.tailTrack = videoTrack
        }
        return config
    }

    /**
     * The thread in which rendering happens.
     */
    inner class RenderThread(name: String) : HandlerThread(name) {
        var eglCore: EglCore? = null
        var renderer: GLRenderer? = null
        var filter: AnimationFilter? = null
        var outputFilter: OutputFilter? = null
        /**
         * These start at the activity's size and are replaced by the requested size in
         * setupSurface. drawFrame uses them for the viewport.
         */
        var width: Int = this@MakeVideoTestActivity.width
        var height: Int = this@MakeVideoTestActivity.height
        /**
         * The identity matrix is passed unchanged to OutputFilter.render on every draw.
         */
        var matrix: FloatArray = FloatArray(16).apply {
            Matrix.setIdentityM(this, 0)
        }

        //适配输入纹理
        var textureRenderer = ActivityTextureRenderer(this)

        /**
         * A Surface gets a window renderer. Any other non-null object is cast to SurfaceTexture,
         * throwing ClassCastException if it is not one. Null gives an offscreen buffer of the
         * requested size.
         */
        fun setupSurface(
            surface: Any?,
            reqWidth: Int,
            reqHeight: Int
        ) {
            width = reqWidth
            height = reqHeight
            eglCore = EglCore(null, 3)
            renderer = if (surface != null) {
                if (surface is Surface) {
                    WindowRenderer(eglCore!!, surface, false)
                } else {
                    WindowRenderer(eglCore!!, surface as SurfaceTexture)
                }
            } else {
                OffscreenRenderer(eglCore!!, reqWidth, reqHeight)
            }
            // The GL state calls below apply to the current context, so the renderer must be made
            // current first.
            renderer?.makeCurrent()
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glDisable(GLES20.GL_DEPTH_TEST)
            GLES20.glDisable(GLES20.GL_CULL_FACE)

        }


        /**
         * Clears to transparent black on every frame, unlike the opaque clear color set in
         * setupSurface, then draws texId through the identity matrix.
         */
        fun drawFrame(texId: Int, texBuffer: GLTextureOutputRenderer?, updatedSinceLastFrame: Boolean) {
            //视图缩放
            GLES20.glViewport(0, 0, width, height)
            //RGBA 背景色
            GLES20.glClearColor(0f, 0f, 0f, 0f)
            //告诉 OpenGL ES 我们想要把屏幕更新为什么颜色
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
            // Created on the first draw and reused for later frames.
            if (outputFilter == null) {
                outputFilter = OutputFilter()
            }
            //绘制纹理
            outputFilter?.render(texId,matrix)
        }
    }

    private inner class RenderLoopThread : Thread() {
        private var startNanos: Long = 0

        override fun run() {
            // Taken when the thread starts; both the stop check and the frame timestamps in
            // renderFrame measure from it.
            startNanos = SystemClock.elapsedRealtimeNanos()
            while (recording) {
                // Nanoseconds since start, compared with durationMs * 1,000,000. A 9000 ms limit
                // therefore ends the loop after 9,000,000,000 ns.
                val time = SystemClock.elapsedRealtimeNanos() - startNanos
                //录制时长
                if (time > durationMs * 1000000) {
                    recording = false
                    break
                }
                //频率30fps
                Thread.sleep(1000 / frameRate.toLong())
                //跳到RenderThread 中运行
                renderHandler?.post {
                    // Posted rather than called directly, so every GL call stays on RenderThread
                    // and this thread only paces frames.
                    renderFrame()
                }
            }
        }

        private fun renderFrame() {
            renderThread?.run {
                // Measured when the posted task runs, not when it was queued. For example,
                // 1,500,000,000 ns gives 1500 ms to setTimeStamp.
                val duration = SystemClock.elapsedRealtimeNanos() - startNanos
                val timeStart = System.currentTimeMillis()
                renderer?.makeCurrent()
                // The first frame builds the filter here on the render thread, which also resets
                // durationMs through buildConfig.
                if (filter == null) {
                    filter = buildConfig()
                    // The filter's output goes to drawFrame, which draws it into the current
                    // renderer.
                    filter!!.addTarget { texId, texBuffer, updatedSinceLastFrame ->
                        drawFrame(
                            texId,
                            texBuffer,
                            updatedSinceLastFrame
                        )
                    }
                }
                filter?.setTimeStamp( duration / 1000000) //设置时间戳
                filter?.newTextureReady(
                    0,
                    textureRenderer,
                    true
                )
                // Logs the frame timestamp in milliseconds and how many milliseconds the filter
                // work took.
                MDLog.e(
                    "MakeVideoTestActivity",
                    "Effect1Filter----------render?.drawSub()----" + duration / 1000000 + "---end--------" +
                        (System.currentTimeMillis() - timeStart), null
                )
                // Presents the frame after the filter has drawn into the current surface.
                renderer?.swapBuffers()//最后绘制在屏幕上
            }
        }
    }
}
