/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.talvetra.doki.filter.effect;

public class CXEffectFilter {
}
