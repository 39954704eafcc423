/*
 * Declares an empty public class with no fields or methods.
 */
package com.talvetra.doki.media;

public class HairSegHelper {
}
