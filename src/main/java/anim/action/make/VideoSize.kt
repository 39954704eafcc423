/*
 * Pairs a width and a height, both defaulting to -1.
 */
package anim.action.make

class VideoSize(val width: Int = -1, val height: Int = -1)
