/*
 * Empty type with no members; CropRequest's constructor takes one as an argument but never reads
 * it.
 */
package app.crop;

public class CropMarker {
}
