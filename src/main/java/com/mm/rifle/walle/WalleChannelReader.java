/*
 * getChannelInfoMap opens the installed APK, finds the ZIP end-of-central-directory record and
 * reads the central directory offset from it. It then checks the 24 bytes just before that offset
 * for the signing block magic and walks the block's id-value pairs until the channel id appears.
 * The value is parsed as JSON and every key is kept with its value as a string; any exception,
 * including bad JSON or a missing file, gives null.
 */
package com.mm.rifle.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel info written into the APK's signing block (the Walle id 0x71777777): a JSON
 * object of string values, such as the build's mappingMD5. Null when the APK carries none.
 */
public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    public static Map<String, String> getChannelInfoMap(Context context) {
        try {
            String json = readChannelBlock(new File(context.getApplicationInfo().sourceDir));
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String readChannelBlock(File apk) throws Exception {
        RandomAccessFile in = new RandomAccessFile(apk, "r");
        try {
            long length = in.length();
            // End of central directory: signature 0x06054b50, found searching back over the comment.
            long eocd = -1;
            // The record is at least 22 bytes and its comment at most 0xFFFF bytes, so the search
            // starts 22 bytes from the end and goes back that far at most; with no comment it
            // matches at length - 22.
            for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xFFFF); pos--) {
                in.seek(pos);
                // ZIP fields are little-endian while readInt reads big-endian, hence the byte
                // reversal here and below.
                if (Integer.reverseBytes(in.readInt()) == 0x06054b50) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            in.seek(eocd + 16);
            // Offset 16 of the record holds the central directory start, read as an unsigned
            // 32-bit value.
            long centralDir = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            if (centralDir < 24) {
                return null;
            }
            // The signing block ends with a second copy of its 8-byte size and the 16-byte magic,
            // directly before the central directory.
            in.seek(centralDir - 24);
            long blockSize = Long.reverseBytes(in.readLong());
            long lo = Long.reverseBytes(in.readLong());
            long hi = Long.reverseBytes(in.readLong());
            if (lo != MAGIC_LO || hi != MAGIC_HI) {
                return null;
            }
            // The size counts everything except the leading 8-byte size field, so the block starts
            // size + 8 bytes before the directory, and the pairs follow that field.
            long blockStart = centralDir - blockSize - 8;
            long pos = blockStart + 8;
            long end = centralDir - 24;
            while (pos + 12 <= end) {
                in.seek(pos);
                // Each pair is an 8-byte length, then a 4-byte id counted in that length, then the
                // value; e.g. pairSize 20 means a 16-byte value, and the next pair starts 28 bytes
                // on.
                long pairSize = Long.reverseBytes(in.readLong());
                int id = Integer.reverseBytes(in.readInt());
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) (pairSize - 4)];
                    in.readFully(value);
                    return new String(value, "UTF-8");
                }
                pos += 8 + pairSize;
            }
            return null;
        } finally {
            in.close();
        }
    }
}
