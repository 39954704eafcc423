/*
 * Contract for loading a resource from a file, returning whether loading succeeded.
 */
package com.talvetra.resdownloader.load;

import java.io.File;

public interface IDynamicResourceLoader {
    boolean load(File file);
}
