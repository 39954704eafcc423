/*
 * One vertex: a 2D position and a texture coordinate, both starting at zero.
 */
package app.render

class Vertex {
    var positionX = 0.0f
    var positionY = 0.0f
    var textureX = 0.0f
    var textureY = 0.0f
}
