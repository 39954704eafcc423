/*
 * Empty class with no fields or methods.
 */
package app.crop;

public class CropPlaceholder {
}
