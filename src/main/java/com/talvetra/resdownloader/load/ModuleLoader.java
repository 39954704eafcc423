/*
 * Loader created for TYPE_MODULE_CLASS; its load returns false for every file.
 */
package com.talvetra.resdownloader.load;

import java.io.File;

public class ModuleLoader implements IDynamicResourceLoader {

    @Override
    public boolean load(File file) {
        return false;
    }
}
