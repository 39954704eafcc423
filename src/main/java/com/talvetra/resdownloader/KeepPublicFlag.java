/*
 * Empty marker interface; it declares no methods or constants.
 */
package com.talvetra.resdownloader;

public interface KeepPublicFlag {
}
