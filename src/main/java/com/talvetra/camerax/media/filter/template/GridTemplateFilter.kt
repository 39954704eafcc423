/*
 * Renders the input texture as a 2×2 grid of template cells and lets callers select a cell,
 * snapshot it and outline it. openGridTemplate opens the grid and returns an IGridTemplateHandler.
 * The handler's selection, snapshot and teardown work is queued as Runnables, and drawSub runs
 * them one per frame, so those gridList changes happen while drawing. drawSub builds the four
 * TemplateGridItem cells lazily, crops the input to the output aspect and multiplies that crop by
 * modelMatrix. It then draws every cell into this filter's framebuffer, and the white clear shows
 * in the gaps between cells. setOutputSize must run before drawing so the divider widths and the
 * crop match the output size.
 */
package com.talvetra.camerax.media.filter.template

import android.graphics.Color
import android.opengl.GLES20
import android.opengl.Matrix
import com.galravan.mdlog.MDLog
import com.mm.mediasdk.filters.graph.Rectangle
import com.mm.mediasdk.utils.UIUtils
import java.util.Deque
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedDeque
import project.android.imageprocessing.filter.BasicFilter

class GridTemplateFilter : BasicFilter() {

  companion object {
    /**
     * Gap between cells in output pixels; setOutputSize turns it into NDC half-gaps, and the
     * selection outline uses the same thickness.
     */
    val DIVIDER = UIUtils.getPixels(2F)
  }

  /**
   * Built on first use, which is the first outlined frame inside drawSub.
   */
  private val rectShape:Rectangle by lazy {
    Rectangle()
  }

  private var inputWidth: Int = 0
  private var inputHeight: Int = 0

  //click on the create_template icon button
  private var open = false

  //click on select a grid in the grid list
  private var showGrid = false
  //click on "preview"
  var showSelectedFrame = false
    private set

  //grids data
  private val gridList = mutableListOf<TemplateGridItem>()
  //so we can restore which grid item was selected when refresh grid list data
  private var currGridIndex = 0

  /**
   * Tasks go in with offerFirst and come out with pollLast, so they run oldest first, one per
   * drawSub call; the concurrent deque lets handler calls enqueue while drawSub drains it.
   */
  private val changeGridRunQueue: Deque<Runnable> = ConcurrentLinkedDeque<Runnable>()

  /**
   * Non-null from openGridTemplate until close; openGridTemplate resets open and showGrid only
   * when it is null.
   */
  private var templateHandler: IGridTemplateHandler? = null

  /**
   * Half the gap between cells in NDC: each cell stops this far short of the centre line, so the
   * whole gap is twice this value, which equals DIVIDER pixels.
   */
  private var hDividerWidth: Float = 0F
  private var vDividerWidth: Float = 0F

  //size
  private var templateWidth: Int = 0
  private var templateHeight: Int = 0
  /**
   * Size last passed to setOutputSize: the template size while the grid is shown, otherwise the
   * input size; drawSub crops to it and draws at it.
   */
  private var endDisplayWidth: Int = 0
  private var endDisplayHeight: Int = 0

  var modelMatrix = FloatArray(16)
    set(value) {
      // Clamps the incoming array in place before storing it; init mutates the first array through
      // the getter, so that identity matrix skips this clamp.
      reAdjustTransform(value)
      field = value
    }
  private val mvpMatrix = FloatArray(16)

  init {
    Matrix.setIdentityM(modelMatrix, 0)
    Matrix.setIdentityM(mvpMatrix, 0)
  }

  fun isOpen(): Boolean = open

  /**
   * Grid items are released before the base filter's own resources.
   */
  override fun destroy() {
    gridList.forEach {
      it?.destroy()
    }
    super.destroy()
  }

  override fun drawSub() {
    super.drawSub()
    // Cells are created on the first frame after opening, with cell 0 selected, and destroyed on
    // the first frame after open turns false.
    if (open) {
      if (gridList.isEmpty()) {
        gridList.add(TemplateGridItem(0))
        gridList.add(TemplateGridItem(1))
        gridList.add(TemplateGridItem(2))
        gridList.add(TemplateGridItem(3))
        gridList[0].isSelected = true
      }
    } else if (gridList.isNotEmpty()) {
      gridList.forEach {
        it?.destroy()
      }
      gridList.clear()
    }

    // At most one queued task runs per frame, before drawing, so a snapshot copies whatever
    // framebuffer is bound at this point.
    changeGridRunQueue.pollLast()?.run()

    if (gridList.isNotEmpty() && open) {
      val matrix1 = FloatArray(16)
      // Centre crop in texture space: input 1080×1920 and output 1080×1080 give scaleF = max(1,
      // 0.5625) = 1, paddingW = 0 and paddingH = (1920 − 1080) / 1920 / 2 = 0.21875, so matrix1
      // shifts v by 0.21875 and scales it by 0.5625, keeping the middle square.
      val scaleF = Math.max(endDisplayWidth.toFloat() / width, endDisplayHeight.toFloat() / height)
      val scaleWidth = width * scaleF
      val scaleHeight = height * scaleF
      val paddingW = (scaleWidth - endDisplayWidth) / scaleWidth / 2
      val paddingH = (scaleHeight - endDisplayHeight) / scaleHeight / 2
      Matrix.setIdentityM(matrix1, 0)
      Matrix.translateM(matrix1, 0, paddingW, paddingH, 0f)
      Matrix.scaleM(matrix1, 0, 1f - paddingW - paddingW, 1 - paddingH - paddingH, 0f)

      val transform = FloatArray(16)
      // modelMatrix is applied first and its result is then mapped into the cropped region.
      Matrix.multiplyMM(transform, 0, matrix1, 0, modelMatrix, 0)

      // The filter size switches to the output size and the framebuffer is rebuilt at that size
      // before it is bound.
      if (showGrid) {
         setWidth(endDisplayWidth)
         setHeight(endDisplayHeight)
         initFBO()
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, glFrameBuffer.getFrameBuffer()[0])
         GLES20.glViewport(0, 0, width, height)

       GLES20.glClearColor(1f,1f,1f,1f)
       GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

         // Every cell samples the same input texture with the same transform; only the quadrant
         // from loadVertexArray differs.
         gridList[0]?.let {
           it.transformMatrix = transform
           it.onDraw(texture_in, loadVertexArray(0), loadTextureArray(false))
         }
         gridList[1]?.let {
           it.transformMatrix = transform
           it.onDraw(texture_in, loadVertexArray(1), loadTextureArray(false))
         }
         gridList[2]?.let {
           it.transformMatrix = transform
           it.onDraw(texture_in, loadVertexArray(2), loadTextureArray(false))
         }
         gridList[3]?.let {
           it.transformMatrix = transform
           it.onDraw(texture_in, loadVertexArray(3), loadTextureArray(false))
         }
         if (showSelectedFrame) {
           rectShape.setColor(Color.parseColor("#000000"))
           drawSelectedShape(rectShape, currGridIndex)
         }
      }
      // Re-marks the current cell each frame, because selectGrid clears the old cell's flag but
      // does not set the new one's.
      gridList[currGridIndex]?.isSelected = true
    }
  }

  /**
   * Allocates a new width×height RGBA texture and copies the matching region of the bound read
   * framebuffer into it; the id is handed to setThumbnailTexture.
   */
  private fun copyTexture():Int {
    val textures = IntArray(1)
    GLES20.glGenTextures(1,textures,0)
    val glTex = textures[0]
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,glTex)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE)
    GLES20.glTexImage2D(
      GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width,
      height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
    )
    GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height)
    return glTex
  }

  /**
   * Outlines a cell with four filled bars, each twice the half-gap thick, which is DIVIDER pixels.
   * loadVertexArray orders corners bottom-left, bottom-right, top-left, top-right, so xLeft/yTop
   * is the bottom-left corner and xLeft2/yTop2 the top-left. Vertices are already in NDC;
   * mvpMatrix is set to identity in init and not written elsewhere in this class.
   */
  private fun drawSelectedShape(rectangle: Rectangle, selectedIndex: Int) {
    val loadVertexArray = loadVertexArray(selectedIndex)
    val xLeft = loadVertexArray[0]
    val yTop = loadVertexArray[1]
    val xRight = loadVertexArray[2]
    val yBottom = loadVertexArray[3]
    val xLeft2 = loadVertexArray[4]
    val yTop2 = loadVertexArray[5]
    val xRight2 = loadVertexArray[6]
    val yBottom2 = loadVertexArray[7]

    // Left bar, growing right from the cell's left edge.
    rectangle.setVertices(
      floatArrayOf(
        xLeft, yTop,
        xLeft + 2 * hDividerWidth, yTop,
        xLeft2, yTop2,
        xLeft2 + 2 * hDividerWidth, yTop2
      )
    )
    rectangle.onDraw(mvpMatrix, width, height)

    // Top bar, growing down from the top edge.
    rectangle.setVertices(
      floatArrayOf(
        xLeft2, yTop2 - 2 * vDividerWidth,
        xRight2, yBottom2 - 2 * vDividerWidth,
        xLeft2, yTop2,
        xRight2, yBottom2
      )
    )
    rectangle.onDraw(mvpMatrix, width, height)

    // Right bar, growing left from the right edge.
    rectangle.setVertices(
      floatArrayOf(
        xRight - 2 * hDividerWidth, yBottom,
        xRight, yBottom,
        xRight2 - 2 * hDividerWidth, yBottom2,
        xRight2, yBottom2
      )
    )
    rectangle.onDraw(mvpMatrix, width, height)

    // Bottom bar, growing up from the bottom edge.
    rectangle.setVertices(
      floatArrayOf(
        xLeft, yTop,
        xRight, yBottom,
        xLeft, yTop + 2 * vDividerWidth,
        xRight, yBottom + 2 * vDividerWidth
      )
    )
    rectangle.onDraw(mvpMatrix, width, height)
  }

  /**
   * Texture coordinates for loadVertexArray's corner order; false pairs the bottom vertices with v
   * = 1, flipping the image vertically relative to true.
   */
  private fun loadTextureArray(
    isBottomTopReverse: Boolean = false
  ): FloatArray {
    return if (isBottomTopReverse) {
      floatArrayOf(
        0f, 0f,
        1f, 0f,
        0f, 1f,
        1f, 1f
      )
    } else {
      floatArrayOf(
        0f, 1f,
        1f, 1f,
        0f, 0f,
        1f, 0f
      )
    }
  }

  /**
   * Triangle-strip quad in NDC: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, each
   * stopping the half-gap short of the axes. With DIVIDER = 6 and output width 1080, hDividerWidth
   * ≈ 0.00556, so cells 0 and 1 sit 0.0111 NDC, or 6 pixels, apart. Any other index yields the
   * bottom-right quad.
   */
  private fun loadVertexArray(gridIndex: Int): FloatArray {
    return when (gridIndex) {
      0 -> {
        floatArrayOf(
          -1f, vDividerWidth,
          -hDividerWidth, vDividerWidth,
          -1f, 1f,
          -hDividerWidth, 1f
        )
      }
      1 -> {
        floatArrayOf(
          hDividerWidth, vDividerWidth,
          1f, vDividerWidth,
          hDividerWidth, 1f,
          1f, 1f
        )
      }
      2 -> {
        floatArrayOf(
          -1f, -1f,
          -hDividerWidth, -1f,
          -1f, -vDividerWidth,
          -hDividerWidth, -vDividerWidth
        )
      }
      3 -> {
        floatArrayOf(
          hDividerWidth, -1f,
          1f, -1f,
          hDividerWidth, -vDividerWidth,
          1f, -vDividerWidth
        )
      }
      else -> {
        floatArrayOf(
          hDividerWidth, -1f,
          1f, -1f,
          hDividerWidth, -vDividerWidth,
          1f, -vDividerWidth
        )
      }
    }
  }

  /**
   * Records the template size; on the first call since the last close it opens the grid, shows it
   * and creates the handler. Every call then applies the template size as output and returns the
   * current handler.
   */
  fun openGridTemplate(
    templateWidth: Int,
    templateHeight: Int
  ): IGridTemplateHandler {
    this.templateWidth = templateWidth
    this.templateHeight = templateHeight
    if (templateHandler == null) {
      open = true
      showGrid = true
      templateHandler = object : IGridTemplateHandler {
        override fun close() {
          // Teardown is queued like the other tasks, and its final clear discards tasks enqueued
          // after it; the handler is dropped at once, so a later openGridTemplate builds a new
          // one.
          changeGridRunQueue.offerFirst(Runnable {
            gridList.forEach {
              it?.destroy()
            }
            gridList.clear()

            open = false
            showGrid = false

            changeGridRunQueue.clear()
          })
          templateHandler = null
        }

        override fun setSelectFrameVisible(visible: Boolean) {
          showSelectedFrame = visible
        }

        // Deferred to drawSub; once the cells exist, index must lie in 0..3, or gridList[index]
        // throws on the drawing thread.
        override fun selectGrid(index: Int, callback: SelectTemplateGridCallback?) {
          val runnable = Runnable {
            if (!open) return@Runnable

            gridList[currGridIndex]?.let {
              it.isSelected = false
            }

            // Snapshots the frame into the outgoing cell before switching, so that cell keeps a
            // thumbnail of what it showed.
            val glTex = copyTexture()
            gridList[currGridIndex]?.let {
              it.setThumbnailTexture(glTex)
            }
            val currSelectedGrid = gridList[index]
            currGridIndex = index
            // GridInfo passed here is always null.
            callback?.onGridSelected(index, null)
            MDLog.i("GridTemplate", "IGridTemplateHandler selectGrid : %d", index)
          }
          changeGridRunQueue.offerFirst(runnable)
        }

        // showGrid changes at once, without queueing; refresh queues a thumbnail of the current
        // cell, and the output size switches between the template size and the input size.
        override fun setGridVisibility(
          visible: Boolean,
          refresh: Boolean
        ) {
          showGrid = visible
          if (open && showGrid && refresh) {
            changeGridRunQueue.offerFirst(Runnable {
              val glTex = copyTexture()
              gridList[currGridIndex]?.setThumbnailTexture(glTex)
            })
          }
          if (open && showGrid) {
            setOutputSize(this@GridTemplateFilter.templateWidth, this@GridTemplateFilter.templateHeight)
          } else {
            setOutputSize(inputWidth, inputHeight)
          }
        }
      }//show grid list as the default state
    }
    setOutputSize(this@GridTemplateFilter.templateWidth, this@GridTemplateFilter.templateHeight)
    return templateHandler!!
  }

  /**
   * With w = 1080 and DIVIDER = 6, hDividerWidth = 6 / 1080 ≈ 0.00556; a w or h of 0 gives
   * Infinity, since float division does not throw.
   */
  fun setOutputSize(
    w: Int,
    h: Int
  ) {
    endDisplayWidth = w
    endDisplayHeight = h

    hDividerWidth = DIVIDER.toFloat() / w
    vDividerWidth = DIVIDER.toFloat() / h
  }

  /**
   * Input size is kept for setGridVisibility(false) and reAdjustTransform; the filter size is
   * reset to it until drawSub switches to the output size.
   */
  override fun updateSizeOnNewTextureReady(w: Int, h: Int) {
    inputWidth = w
    inputHeight = h
    setWidth(w)
    setHeight(h)
  }

  /**
   * Mutates and returns the given array: caps the x and y scale at 1, then clamps the translation.
   */
  private fun reAdjustTransform(transform: FloatArray): FloatArray {
    if (transform.size != 16) {
      throw IllegalArgumentException("invalid transform")
    }
    transform[0] = Math.min(1f, transform[0])
    transform[5] = Math.min(1f, transform[5])

    val scaleX = transform[0]
    val scaleY = transform[5]

    var tx = transform[12]
    var ty = transform[13]

    // Output 1080×1080, DIVIDER = 6, input 1080×1920: displayWidth = 1074 / 2 / 1080 ≈ 0.497 and
    // displayHeight = 1074 / 2 / 1920 ≈ 0.280, so displayWidth2 ≈ 0.5 × (1.778 − 1) ≈ 0.389 and
    // displayHeight2 = 0; the axis with the larger ratio gets slack on both sides.
    val scaleObj = endDisplayWidth.toFloat() - DIVIDER
    val displayWidth = scaleObj / 2 / inputWidth
    val displayHeight = (endDisplayHeight.toFloat() - DIVIDER) / 2 / inputHeight
    val minScale = Math.min(displayWidth, displayHeight)
    val displayWidth2 = 0.5f * (displayWidth / minScale - 1f)
    val displayHeight2 = 0.5f * (displayHeight / minScale - 1f)

    val textureMinBottom = 0f - displayHeight2
    val textureMaxTop = 1f + displayHeight2
    val textureMinLeft = 0f - displayWidth2
    val textureMaxRight = 1f + displayWidth2
    // tx uses the limits from displayHeight2 and ty those from displayWidth2; in the example tx ∈
    // [0, 1 − scaleX] and ty ∈ [−0.389, 1.389 − scaleY]. Each lower bound is applied before its
    // upper bound, so the upper bound wins if a range is inverted.
    if (tx < textureMinBottom) {
      tx = textureMinBottom
    }
    if (tx + scaleX > textureMaxTop) {
      tx = textureMaxTop - 1f * scaleX
    }
    if (ty < textureMinLeft) {
      ty = textureMinLeft
    }
    if (ty + scaleY > textureMaxRight) {
      ty = textureMaxRight - 1f * scaleY
    }

    transform[12] = tx
    transform[13] = ty
    return transform
  }
}
