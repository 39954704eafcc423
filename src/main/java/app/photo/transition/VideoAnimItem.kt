/*
 * Keeps a decoder, the last decoded frame and three plane textures between draws. onDraw turns the
 * item's timestamp into an offset into the video and lets seekTo decode forward to it. The Y, U
 * and V planes are uploaded again only when seekTo stored a new frame or the program is new;
 * otherwise the same textures are redrawn with the current layout and alpha. release resets all of
 * this shared state, so the next draw starts the video afresh.
 */
package app.photo.transition

import app.geometry.Matrix3
import app.geometry.Matrix4
import app.gl.Texture
import app.render.RenderCommand
import com.core.glcore.util.ScaleHelper
import com.talvetra.camerax.media.pipeline.RectVertices
import com.zenmerex.moxie.video.VideoData
import video.decoder.VideoDecoder
import java.nio.ByteBuffer

/**
 * Draws the frame of a video file that belongs to the item's time: the video starts at startTime
 * (0 when unbounded) plus startDelay, and each draw decodes forward until the frame whose pts
 * reaches that offset. The YUV planes are converted to RGB in the shader, scale-fitted by
 * scaleMode and faded by enterAlpha. A looping video reopens its decoder when it ends; otherwise
 * the last frame stays. The decoder is opened lazily on the GL thread at the first draw.
 */
class VideoAnimItem(
    val isScene: Boolean,
    val videoPath: String,
    val isLooping: Boolean = false,
    val mute: Boolean = false
) : AnimItem() {

    /**
     * Passed to ScaleHelper.calculateScaleFitMat to decide how the frame fits the item;
     * VideoTimeline sets CENTER_CROP.
     */
    var scaleMode: Int = 0
    /**
     * Milliseconds added after startTime before the video begins; draws before that point show
     * nothing.
     */
    var startDelay: Long = 0L

    private var decoder: VideoDecoder? = null
    private var glProgram: RenderCommand? = null
    /**
     * The last decoded frame; it stays held after a non-looping video ends, so that frame keeps
     * being drawn.
     */
    private var frame: VideoData? = null
    private val planeTextures = arrayOfNulls<Texture>(3)
    /**
     * Set whenever seekTo stores a new frame and cleared once its planes are uploaded, so an
     * unchanged frame is not uploaded again.
     */
    private var frameChanged = false
    // Offset (ms into the video) where the current decoding pass started; grows by one video
    // length each time a looping video is reopened.
    private var loopBase = 0L

    private val matrix = Matrix3()
    private val projMatrix = Matrix4()

    private val vertexShader: String = """
        attribute vec4 position;
        attribute vec2 inputTextureCoordinate;
        varying vec2 textureCoordinate;

        uniform mat3 matrix;
        uniform mat4 projMatrix;

        void main() {
            textureCoordinate = inputTextureCoordinate;
            vec3 pos = matrix * vec3(position.x, position.y, 1.0);
            gl_Position = projMatrix * vec4(pos.x, pos.y, 0.0, 1.0);
        }"""

    /**
     * Full-range BT.601 YUV to RGB. Multiplying all four channels by alpha gives premultiplied
     * output, so a fade also darkens the colour.
     */
    private val fragmentShader: String = """
            precision mediump float;
            uniform sampler2D inputImageTexture0;
            uniform sampler2D inputImageTexture1;
            uniform sampler2D inputImageTexture2;
            uniform float alpha;
            varying vec2 textureCoordinate;
            void main(){
                float y = texture2D(inputImageTexture0, textureCoordinate).r;
                float u = texture2D(inputImageTexture1, textureCoordinate).r - 0.5;
                float v = texture2D(inputImageTexture2, textureCoordinate).r - 0.5;
                vec3 rgb = vec3(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u);
                gl_FragColor = vec4(rgb, 1.0) * vec4(alpha);
            }"""

    /**
     * Null when the file can't be prepared; seekTo then returns without a frame and tries again on
     * the next draw.
     */
    private fun openDecoder(): VideoDecoder? =
        VideoDecoder.create(2).takeIf { it.prepare(videoPath) }

    /**
     * Decodes forward until the frame at or past the given time (ms into the video) is held.
     */
    private fun seekTo(videoTime: Long) {
        // Time moved back before the current pass: decode again from the start of the file.
        if (videoTime < loopBase || frame?.let { loopBase + (it.pts * 1000).toLong() > videoTime + 1000 } == true) {
            decoder?.release()
            decoder = null
            frame = null
            loopBase = 0L
        }
        if (decoder == null) {
            decoder = openDecoder() ?: return
        }
        while (true) {
            val current = frame
            // Frames are decoded until one reaches the wanted time, so one draw may decode several
            // frames, and a time at or before the held frame decodes none.
            if (current != null && loopBase + (current.pts * 1000).toLong() >= videoTime) {
                return
            }
            val dec = decoder ?: return
            if (dec.isEnded()) {
                if (!isLooping) return
                // Next pass of the video starts where the last frame of this one stood.
                loopBase += current?.let { (it.pts * 1000).toLong() + 1000L / dec.getFps().coerceAtLeast(1) } ?: 0L
                dec.release()
                decoder = openDecoder() ?: return
                frame = null
                if (current == null) return
                continue
            }
            val next = dec.decodeFrame() ?: return
            frame = next
            frameChanged = true
        }
    }

    override fun onDraw() {
        // A startTime of -1 counts as 0. For example, startTime 2000, startDelay 500 and timeStamp
        // 3000 give a videoTime of 500 ms.
        val begin = (if (startTime == -1L) 0L else startTime) + startDelay
        val videoTime = timeStamp - begin
        if (videoTime < 0) {
            return
        }
        seekTo(videoTime)
        val current = frame ?: return
        val y = current.yData ?: return
        val u = current.uData ?: return
        val v = current.vData ?: return

        if (glProgram == null) {
            glProgram = RenderCommand(vertexShader, fragmentShader, RectVertices(true))
            // A new program has no textures bound yet, so the held frame is uploaded even if it
            // was uploaded before a release.
            frameChanged = true
        }
        glProgram?.apply {
            if (frameChanged) {
                frameChanged = false
                val w = current.frameWidth
                val h = current.frameHeight
                planeTextures[0] = Texture.fromBuffer(ByteBuffer.wrap(y), w, h)
                // U and V are half the width and height of Y (4:2:0), so a 1280x720 frame gives
                // 640x360 chroma textures.
                planeTextures[1] = Texture.fromBuffer(ByteBuffer.wrap(u), w / 2, h / 2)
                planeTextures[2] = Texture.fromBuffer(ByteBuffer.wrap(v), w / 2, h / 2)
                // Replacing a plane releases the texture of the previous frame.
                planeTextures.forEachIndexed { index, texture -> setTexture(index, texture!!) }
            }
            ScaleHelper.calculateScaleFitMat(
                matrix, projMatrix, scaleMode,
                current.frameWidth, current.frameHeight,
                width, height, scale, rotation, offsetX, offsetY
            )
            setUniformMat3("matrix", matrix)
            setUniformMat4("projMatrix", projMatrix)
            setUniformFloat("alpha", enterAlpha)
            draw()
        }
    }

    /**
     * Frees the program, the plane textures and the decoder and resets loopBase, so a later draw
     * rebuilds everything and plays from the start.
     */
    override fun release() {
        super.release()
        glProgram?.release()
        glProgram = null
        planeTextures.forEachIndexed { index, texture ->
            texture?.release()
            planeTextures[index] = null
        }
        decoder?.release()
        decoder = null
        frame = null
        loopBase = 0L
    }
}
