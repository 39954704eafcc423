/*
 * Lets a caller set the strength of a lookup effect without knowing its class; LookupFilter uses
 * the value as its shader mix weight.
 */
package project.android.imageprocessing.filter.processing;

/**
 * A lookup filter whose strength can be set, 0 (off) to 1 (full).
 */
public interface LookUpIntensityInterface {
    void setIntensity(float intensity);
}
