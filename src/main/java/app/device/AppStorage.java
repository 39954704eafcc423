/*
 * Holds application-wide storage state set once by init: the Application, a debug flag and a root
 * folder named Zao inside the app's private files directory. Each getter returns a subfolder of
 * that root, creating it on first use.
 */
package app.device;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppStorage {
    public static boolean debug;
    public static String rootPath;
    public static Application application;

    public static void init(Application application, boolean debug) {
        AppStorage.application = application;
        AppStorage.debug = debug;
        // init must run before any getter, because rootPath is assigned only here.
        final File fileDir = new File(application.getFilesDir(), "/Zao/");
        if (!fileDir.exists()) {
            // mkdir creates only this last level, which is enough because getFilesDir already
            // exists.
            fileDir.mkdir();
        }
        rootPath = fileDir.getAbsolutePath();
    }

    public static File getFeatureDir() {
        File ff = new File(rootPath, "/feature/");
        if (!ff.exists()) {
            ff.mkdirs();
        }
        return ff;
    }

    public static File getImageDir() {
        File file = new File(rootPath, "/img/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getMdlogDir() {
        File file = new File(rootPath, "/mdlog/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Filled with two module names when the class loads.
     */
    public static final List<String> recorderModules = new ArrayList<>();
    static {
        recorderModules.add("recorder_model");
        recorderModules.add("recorder_filter");
    }
}
