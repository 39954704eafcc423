/*
 * Nine pivot points, horizontal then vertical, that ImageScaler scales around.
 */
package ui.panorama;

public enum  Anchor {
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,

    CENTER_TOP,
    CENTER,
    CENTER_BOTTOM,

    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM
}
