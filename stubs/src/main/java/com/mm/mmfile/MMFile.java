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
    public static final Map<FileWriteConfig, WriterHolder> writerHolders = Collections.synchronizedMap(new HashMap<>());
    /** The global event listener. */
    public static IMMFileEventListener eventListener;

    /** Write handle; -1 once writing is off. */
    public long handle;
    final File file;

    MMFile(String logDir, String prefix) {
        File dir = new File(logDir);
        dir.mkdirs();
        file = new File(dir, prefix + System.currentTimeMillis() + ".xlog");
        handle = 1L;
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
    public static final class WriterHolder {
        private final FileWriteConfig config;
        private MMFile writer;

        public WriterHolder(FileWriteConfig config, Object unused) {
            this.config = config;
        }

        public synchronized MMFile getWriter() {
            if (writer == null) {
                writer = new MMFile(config.getLogDir(), "");
            }
            return writer;
        }
    }
}
