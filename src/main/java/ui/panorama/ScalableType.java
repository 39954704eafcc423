/*
 * Lists the ways a source can be placed in its view. Because computeMatrix reads the constants by
 * position, inserting or reordering one changes what every later constant does. New constants
 * belong after END_INSIDE.
 */
package ui.panorama;

/**
 * How a source is scaled into its view; {@link ImageScaler#computeMatrix} reads the constants by
 * their order: the full stretch, none, the three fits, the nine anchored stretches, the nine
 * anchored crops, then the three insides.
 */
public enum ScalableType {
    FIT_XY,
    NONE,

    FIT_START,
    FIT_CENTER,
    FIT_END,

    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,
    CENTER_TOP,
    CENTER,
    CENTER_BOTTOM,
    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM,

    LEFT_TOP_CROP,
    LEFT_CENTER_CROP,
    LEFT_BOTTOM_CROP,
    CENTER_TOP_CROP,
    CENTER_CROP,
    CENTER_BOTTOM_CROP,
    RIGHT_TOP_CROP,
    RIGHT_CENTER_CROP,
    RIGHT_BOTTOM_CROP,

    START_INSIDE,
    CENTER_INSIDE,
    END_INSIDE
}
