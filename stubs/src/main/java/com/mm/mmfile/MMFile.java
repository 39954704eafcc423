// Stand-in for the MMFile logging library (com.mm.mmfile, not on Maven Central; the real one writes
// through a native xlog writer and uploads the files). Here each writer appends its lines as plain text
// to one file <logDir>/<prefix><creation millis>.xlog; nothing is uploaded.
package com.mm.mmfile;

import com.mm.mmfile.core.FileWriteConfig;
import com.mm.mmfile.core.IMMFileEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MMFile {
    /** The writer holder of each registered config. */
    public static final Map<FileWriteConfig, a_2> c_4 = Collections.synchronizedMap(new HashMap<>());
    /** The global event listener. */
    public static IMMFileEventListener b;

    /** Write handle; -1 once writing is off. */
    public long d;
    final File file;

    MMFile(String logDir, String prefix) {
        File dir = new File(logDir);
        dir.mkdirs();
        file = new File(dir, prefix + System.currentTimeMillis() + ".xlog");
        d = 1L;
    }

    /** Appends one line: the tags, then the content. */
    public synchronized void nativeWrite(long handle, String[] tags, String content) {
        StringBuilder line = new StringBuilder();
        for (String tag : tags) {
            line.append('[').append(tag).append("] ");
        }
        line.append(content).append('\n');
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(line.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Hands the business's log file to its uploader. */
    public static void nativeForceUpload(String business) {
        MMFileHelper.Business installed = MMFileHelper.businesses.get(business);
        if (installed != null && installed.config.uploader != null && installed.writer.file.exists()) {
            installed.config.uploader.upload(installed.writer.file.getAbsolutePath());
        }
    }

    /** Holds the writer of one config, made on first use. */
    public static final class a_2 {
        private final FileWriteConfig config;
        private MMFile writer;

        public a_2(FileWriteConfig config, Object unused) {
            this.config = config;
        }

        public synchronized MMFile a() {
            if (writer == null) {
                writer = new MMFile(config.getLogDir(), "");
            }
            return writer;
        }
    }
}
