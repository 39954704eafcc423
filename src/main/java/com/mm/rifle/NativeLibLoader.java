/*
 * Contract for loading a native library by name, returning success.
 */
package com.mm.rifle;

public interface NativeLibLoader {
    boolean loadLibrary(String name) throws UnsatisfiedLinkError;
}
