package app.photo.transition

/**
 * Sets the size the item draws at (the scene's output size) and returns the item, so a scene can
 * build and place it in one expression.
 */
fun <T : AnimItem> T.applyLayout(width: Int, height: Int): T {
    this.width = width
    this.height = height
    return this
}

/**
 * As above, plus the size of the content the filter's textures hold (viewWidth, viewHeight), which
 * the scale-fit of its draw reads as the source size.
 */
fun <T : BaseFilter> T.applyLayout(width: Int, height: Int, viewWidth: Int, viewHeight: Int): T {
    applyLayout(width, height)
    this.viewWidth = viewWidth
    this.viewHeight = viewHeight
    return this
}
