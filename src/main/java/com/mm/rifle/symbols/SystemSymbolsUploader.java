/*
 * upload() starts at most one background run per process, and only when PrefStore records that a
 * native crash happened. The run reads /proc/self/maps for .so files under /system/ or /apex/,
 * reads each one's ELF build id, drops ids already recorded in PrefStore, asks the server which of
 * the rest it lacks, uploads those and saves the grown id set. The build id is the key throughout,
 * so a library build, once recorded, is skipped on later runs.
 */
package com.mm.rifle.symbols;

import com.mm.rifle.CosmosUploader;
import com.mm.rifle.Logger;
import com.mm.rifle.PrefStore;
import com.mm.rifle.ThreadPoolHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * After a native crash, sends the server the symbols of the system libraries this process has
 * loaded, once for each build of a library: it asks which ones the server lacks and uploads those.
 */
public class SystemSymbolsUploader {
    private static final String TAG = "Rifle";

    /**
     * Lazy holder: the instance is created when getInstance first touches this class, and class
     * initialisation makes that happen once.
     */
    private static final class InstanceHolder {
        static final SystemSymbolsUploader instance = new SystemSymbolsUploader();
    }

    public static SystemSymbolsUploader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Never cleared, so later calls in the same process return at once, even when the first run
     * failed.
     */
    private boolean started;

    /**
     * Synchronized so two callers cannot both see started as false and queue two runs.
     */
    public synchronized void upload() {
        // Returns without setting started when no native crash is recorded, so a later call can
        // still start the run once the mark exists.
        if (started || !PrefStore.isNativeCrashHappened()) {
            return;
        }
        started = true;
        // Any throwable from the run is logged and not rethrown; since the id set is saved only at
        // the end, a failed run leaves it as it was.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadNow();
                } catch (Throwable e) {
                    Logger.printError(TAG, e);
                }
            }
        });
    }

    private void uploadNow() throws Exception {
        Set<String> uploaded = PrefStore.getUploadedSymbols();
        // The result is copied before ids are added, so the set PrefStore returned is not changed
        // in place; null means nothing has been recorded yet.
        uploaded = uploaded == null ? new HashSet<String>() : new HashSet<>(uploaded);
        List<Symbols> candidates = new ArrayList<>();
        for (Symbols symbols : collectSystemLibraries()) {
            // Libraries whose build id is already recorded are never sent to the server, not even
            // in the check request.
            if (!uploaded.contains(symbols.getUuid())) {
                candidates.add(symbols);
            }
        }
        if (candidates.isEmpty()) {
            return;
        }
        Symbols[] missing = CosmosUploader.checkSymbolsUploaded(candidates.toArray(new Symbols[0]));
        // A null answer ends the run without saving, so every candidate is asked about again on a
        // later process start.
        if (missing == null) {
            return;
        }
        Set<String> missingIds = new HashSet<>();
        List<Symbols> toUpload = new ArrayList<>();
        for (Symbols symbols : missing) {
            missingIds.add(symbols.getUuid());
            // Only entries with a path can be uploaded; a missing entry without one still counts
            // as missing, so its id is neither sent nor recorded.
            if (symbols.getLibName() != null) {
                toUpload.add(symbols);
            }
        }
        // What the server already holds counts as uploaded.
        for (Symbols symbols : candidates) {
            // Example: with candidates A, B and C and the server missing only B, A and C are
            // recorded here, and B waits for the upload result.
            if (!missingIds.contains(symbols.getUuid())) {
                uploaded.add(symbols.getUuid());
            }
        }
        // Only the ids that the upload call returns are recorded; any it leaves out are asked
        // about again next time.
        for (Symbols symbols : CosmosUploader.uploadSystemSymbols(toUpload.toArray(new Symbols[0]))) {
            uploaded.add(symbols.getUuid());
        }
        // Saved once, after both the ids the server already had and the newly uploaded ids have
        // been added.
        PrefStore.setUploadedSymbols(uploaded);
    }

    /**
     * The system libraries mapped into this process, each with its ELF build id.
     */
    public static List<Symbols> collectSystemLibraries() {
        // Keyed by path so that a library mapped in several regions is read only once; the linked
        // map keeps the order of first appearance.
        Map<String, Symbols> libs = new LinkedHashMap<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The path is the last field of a maps line and the first fields hold no slash, so
                // the first '/' starts it; e.g. "7f00-7f10 r-xp 00000000 fd:00 123
                // /system/lib64/libc.so" gives /system/lib64/libc.so, and anonymous mappings are
                // skipped.
                int slash = line.indexOf('/');
                if (slash < 0) {
                    continue;
                }
                String path = line.substring(slash).trim();
                if (!path.endsWith(".so") || !(path.startsWith("/system/") || path.startsWith("/apex/"))
                        || libs.containsKey(path)) {
                    continue;
                }
                String buildId = readBuildId(new File(path));
                // Libraries with no readable build id are left out, since that id is the key used
                // everywhere else.
                if (buildId == null) {
                    continue;
                }
                Symbols symbols = new Symbols();
                symbols.setLibName(path);
                symbols.setSimpleLibName(new File(path).getName());
                symbols.setUuid(buildId);
                symbols.setType(Symbols.TYPE_SYSTEM);
                libs.put(path, symbols);
            }
        } catch (Throwable e) {
            // An error stops the scan, but the libraries found so far are still returned.
            Logger.printError(TAG, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return new ArrayList<>(libs.values());
    }

    /**
     * The GNU build id note of an ELF file as hex, or null when it has none.
     */
    public static String readBuildId(File file) {
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            // The first 16 bytes are e_ident: bytes 0 to 3 hold the magic, byte 4 the class (2 for
            // 64-bit) and byte 5 the data encoding (1 for little-endian).
            byte[] ident = new byte[16];
            in.readFully(ident);
            if (ident[0] != 0x7f || ident[1] != 'E' || ident[2] != 'L' || ident[3] != 'F') {
                return null;
            }
            boolean is64 = ident[4] == 2;
            boolean little = ident[5] == 1;
            // Section table offset, entry size and count sit at different offsets in 32- and
            // 64-bit headers; e.g. a 64-bit file reads e_shoff at 0x28 and e_shnum at 0x3C.
            long shoff = is64 ? readLong(in, 0x28, little) : readInt(in, 0x20, little);
            int shentsize = readShort(in, is64 ? 0x3A : 0x2E, little);
            int shnum = readShort(in, is64 ? 0x3C : 0x30, little);
            for (int i = 0; i < shnum; i++) {
                // Headers are located by index; e.g. with shoff 0x1000 and shentsize 64, header 2
                // starts at 0x1080.
                long header = shoff + (long) i * shentsize;
                int type = (int) readInt(in, header + 4, little);
                if (type != 7) { // SHT_NOTE
                    continue;
                }
                // sh_offset and sh_size are 8 bytes at 0x18 and 0x20 in a 64-bit header, and 4
                // bytes at 0x10 and 0x14 in a 32-bit one.
                long offset = is64 ? readLong(in, header + 0x18, little) : readInt(in, header + 0x10, little);
                long size = is64 ? readLong(in, header + 0x20, little) : readInt(in, header + 0x14, little);
                long pos = offset;
                // Each note has a 12-byte header of name size, desc size and type, followed by the
                // name and the desc, each padded to 4 bytes.
                while (pos + 12 <= offset + size) {
                    int nameSize = (int) readInt(in, pos, little);
                    int descSize = (int) readInt(in, pos + 4, little);
                    int noteType = (int) readInt(in, pos + 8, little);
                    // Example: nameSize 4 puts desc at pos + 16, and a 20-byte desc then moves pos
                    // on to pos + 36.
                    long desc = pos + 12 + align4(nameSize);
                    if (noteType == 3 && nameSize == 4) { // NT_GNU_BUILD_ID, "GNU\0"
                        byte[] id = new byte[descSize];
                        in.seek(desc);
                        in.readFully(id);
                        StringBuilder sb = new StringBuilder();
                        for (byte b : id) {
                            // Each byte is masked to 0..255 before formatting, so a 20-byte id
                            // gives 40 lowercase hex digits.
                            sb.append(String.format("%02x", b & 0xff));
                        }
                        return sb.toString();
                    }
                    pos = desc + align4(descSize);
                }
            }
        } catch (Throwable e) {
            // Any exception, such as one from opening the file or from readFully hitting the end,
            // is logged and the method returns null.
            Logger.printError(TAG, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    private static int align4(int value) {
        // Rounds up to a multiple of 4: 5 becomes 8, and 4 stays 4.
        return (value + 3) & ~3;
    }

    private static int readShort(RandomAccessFile in, long pos, boolean little) throws java.io.IOException {
        in.seek(pos);
        int b0 = in.read();
        int b1 = in.read();
        // Bytes 0x40 0x00 give 64 when little-endian and 0x4000 when big-endian.
        return little ? (b0 | (b1 << 8)) : ((b0 << 8) | b1);
    }

    private static long readInt(RandomAccessFile in, long pos, boolean little) throws java.io.IOException {
        in.seek(pos);
        long value = 0;
        for (int i = 0; i < 4; i++) {
            // Each byte is shifted as a long, so a top byte of 0x80 or more is not sign-extended;
            // e.g. little-endian bytes 01 02 00 00 give 0x0201.
            long b = in.read();
            value |= little ? (b << (8 * i)) : (b << (8 * (3 - i)));
        }
        return value;
    }

    private static long readLong(RandomAccessFile in, long pos, boolean little) throws java.io.IOException {
        in.seek(pos);
        long value = 0;
        for (int i = 0; i < 8; i++) {
            long b = in.read();
            value |= little ? (b << (8 * i)) : (b << (8 * (7 - i)));
        }
        return value;
    }
}
