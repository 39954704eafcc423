/*
 * DexClassLoader subclass that exposes the protected findClass as a public method, so callers can
 * look a class up in this loader's dex path directly. Any throwable, including the checked
 * ClassNotFoundException, is passed on unchanged without being declared.
 */
package com.galravan.radar.memory.leak.view;

import dalvik.system.DexClassLoader;

public class PatchClassLoader extends DexClassLoader {
    public PatchClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    public Class<?> findClassSafely(String name) {
        try {
            return this.findClass(name);
        } catch (Throwable thrown) {
            // Written as a throw so the method compiles without a return, though sneakyThrow
            // itself always throws.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the original throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
