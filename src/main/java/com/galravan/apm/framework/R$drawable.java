/*
 * Holds one generated integer resource id that points at a drawable icon.
 */
package com.galravan.apm.framework;

public final class R$drawable {
  public static final int cosmos_apm_icon=0x7f0801b2;
}
