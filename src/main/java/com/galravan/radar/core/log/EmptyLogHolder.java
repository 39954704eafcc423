/*
 * Declares an empty public class with no fields or methods.
 */
package com.galravan.radar.core.log;

public class EmptyLogHolder {

}
