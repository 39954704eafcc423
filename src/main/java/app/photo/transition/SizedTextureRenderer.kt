/*
 * A texture output renderer that only presets its width and height from the constructor arguments.
 */
package app.photo.transition

import project.android.imageprocessing.input.GLTextureOutputRenderer

class SizedTextureRenderer(width: Int, height: Int) : GLTextureOutputRenderer() {
    init {
        this.width = width
        this.height = height
    }
}
