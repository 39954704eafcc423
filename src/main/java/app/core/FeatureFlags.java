/*
 * Holds one boxed Boolean constant, ENABLED, fixed at true.
 */
package app.core;

public final class FeatureFlags {
    public static final Boolean ENABLED = true;
}
