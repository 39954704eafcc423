/*
 * Holds one generated integer resource id that points at a string value.
 */
package com.galravan.apm.framework;

public final class R$string {
  public static final int app_name=0x7f120052;
}
