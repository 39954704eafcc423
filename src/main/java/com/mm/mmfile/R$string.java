/*
 * Holds the generated integer resource ID for the app_name string.
 */
package com.mm.mmfile;

public final class R$string {
    public static final int app_name = 0x7f120052;
}
