/*
 * Reads an HPROF heap dump into in-memory maps, then uses those maps to find leak chains for the
 * requested keys. parse fills in strings, class name ids, class dumps, instances, object arrays,
 * char and byte arrays and GC roots in one pass over the file. analyze then names every class,
 * collects the referent of each keyed reference by its key, and runs a breadth-first search from
 * the roots for each referent still present. All maps are instance state that is never cleared, so
 * each dump needs a new analyzer: a second analyze call adds the second file's records to those of
 * the first.
 */
package com.galravan.radar.memory.leakcanary;

import com.galravan.radar.memory.leak.LeakAnalyzeResult;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads an HPROF heap dump, finds the KeyedWeakReferences whose keys are asked for, and for each
 * one whose object is still there gives the shortest chain of strong references from a GC root to
 * it.
 */
public class LeakHeapAnalyzer {
    /**
     * Compared with class names after '/' has become '.', so it must be written in dotted form.
     */
    public static final String KEYED_REFERENCE = "com.galravan.radar.memory.leak.KeyedWeakReference";
    /**
     * Every instance whose class chain reaches this name counts as a weak holder, and outgoing
     * does not follow its referent field.
     */
    public static final String REFERENCE = "java.lang.ref.Reference";

    /**
     * Type codes as they appear in field and array records; sizeOf gives the byte width of each.
     */
    private static final int TYPE_OBJECT = 2;
    private static final int TYPE_CHAR = 5;
    private static final int TYPE_BYTE = 8;

    /**
     * Read from the file header. readId reads 8 bytes as a long when this is 8 and 4 unsigned
     * bytes otherwise.
     */
    private int idSize;
    /**
     * String id to text, taken from string records; class names and field names are looked up
     * here.
     */
    private final Map<Long, String> strings = new HashMap<>();
    /**
     * Class object id to the string id of its name.
     */
    private final Map<Long, Long> classNameIds = new HashMap<>();
    private final Map<Long, ClassDump> classes = new HashMap<>();
    /**
     * Each instance keeps its raw field bytes; readFields decodes them only when asked.
     */
    private final Map<Long, Instance> instances = new HashMap<>();
    private final Map<Long, long[]> objectArrays = new HashMap<>();
    /**
     * The class id of each object array, used by classNameOf.
     */
    private final Map<Long, Long> objectArrayClasses = new HashMap<>();
    /**
     * Only char and byte arrays are kept, since readString needs only those; other primitive
     * arrays are skipped while parsing.
     */
    private final Map<Long, PrimitiveArray> primitiveArrays = new HashMap<>();
    /**
     * Insertion order makes the search start from roots in dump order, and the set drops roots
     * that are listed more than once.
     */
    private final Set<Long> roots = new LinkedHashSet<>();

    private static final class Field {
        final String name;
        final int type;

        Field(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }

    /**
     * fields holds instance fields in record order, which readFields needs in order to compute
     * offsets. staticRefs holds only object-typed statics. name stays null until analyze fills it
     * in.
     */
    private static final class ClassDump {
        long id;
        long superId;
        List<Field> fields = new ArrayList<>();
        Map<String, Long> staticRefs = new HashMap<>();
        String name;
    }

    private static final class Instance {
        final long classId;
        /**
         * Field values of the instance's own class first, then each super class in turn, all in
         * one byte run.
         */
        final byte[] data;

        Instance(long classId, byte[] data) {
            this.classId = classId;
            this.data = data;
        }
    }

    private static final class PrimitiveArray {
        final int type;
        final byte[] data;

        PrimitiveArray(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    public LeakAnalyzeResult[] analyze(File heapDump, String[] keys) throws IOException {
        long start = System.currentTimeMillis();
        parse(heapDump);
        // Names are resolved only after the whole parse, when every name record and class record
        // has been read.
        for (Map.Entry<Long, ClassDump> entry : classes.entrySet()) {
            Long nameId = classNameIds.get(entry.getKey());
            String name = nameId == null ? null : strings.get(nameId);
            // For example "java/lang/String" becomes "java.lang.String". A class with no name
            // record gets "?".
            entry.getValue().name = name == null ? "?" : name.replace('/', '.');
        }

        Map<String, Long> referents = new HashMap<>();
        Set<Long> weakReferences = new HashSet<>();
        for (Map.Entry<Long, Instance> entry : instances.entrySet()) {
            Instance instance = entry.getValue();
            // Every Reference subclass instance is collected, keyed references included, so that
            // no weak referent ever counts as a strong edge.
            if (isSubclassOf(instance.classId, REFERENCE)) {
                weakReferences.add(entry.getKey());
            }
            if (!isSubclassOf(instance.classId, KEYED_REFERENCE)) {
                continue;
            }
            Map<String, Object> values = readFields(instance);
            Object keyId = values.get("key");
            Object referent = values.get("referent");
            // The key field holds the id of a String object, and readString decodes it to text.
            String key = keyId instanceof Long ? readString((Long) keyId) : null;
            // A referent of 0 means the reference was cleared. If two references share a key,
            // whichever the map iteration reaches last is kept.
            if (key != null && referent instanceof Long && (Long) referent != 0L) {
                referents.put(key, (Long) referent);
            }
        }

        List<LeakAnalyzeResult> results = new ArrayList<>();
        for (String key : keys) {
            Long target = referents.get(key);
            // Measured from before the parse, so each key's duration includes the parse and the
            // searches for earlier keys.
            long duration = System.currentTimeMillis() - start;
            if (target == null) {
                // The object was collected: no leak for this key.
                results.add(new LeakAnalyzeResult(false, null, null, null, duration, false, key));
                continue;
            }
            LeakTrace trace = shortestPath(target, weakReferences);
            String className = classNameOf(target);
            // The object is still in the dump but no strong path reaches it, so it is reported as
            // not leaking but still with its class name.
            if (trace == null) {
                results.add(new LeakAnalyzeResult(false, className, null, null, duration, false, key));
            } else {
                results.add(new LeakAnalyzeResult(true, className, trace, null, duration, false, key));
            }
        }
        return results.toArray(new LeakAnalyzeResult[0]);
    }

    // ---------------------------------------------------------------- paths

    private LeakTrace shortestPath(long target, Set<Long> weakReferences) {
        Map<Long, Long> parents = new HashMap<>();
        Map<Long, String> references = new HashMap<>();
        ArrayDeque<Long> queue = new ArrayDeque<>();
        for (Long root : roots) {
            if (!parents.containsKey(root)) {
                parents.put(root, 0L);
                queue.add(root);
            }
        }
        // A target that is itself a root needs no search and gives a one-element trace.
        boolean found = parents.containsKey(target);
        while (!queue.isEmpty() && !found) {
            long current = queue.poll();
            for (Map.Entry<String, Long> edge : outgoing(current, weakReferences).entrySet()) {
                long next = edge.getValue();
                // Id 0 is a null reference. Nodes already reached are skipped, which also makes
                // reference cycles end.
                if (next == 0L || parents.containsKey(next)) {
                    continue;
                }
                parents.put(next, current);
                references.put(next, edge.getKey());
                if (next == target) {
                    found = true;
                    break;
                }
                queue.add(next);
            }
        }
        if (!found) {
            return null;
        }
        List<LeakTraceElement> elements = new ArrayList<>();
        long node = target;
        String reference = null;
        // The walk goes from the target back to the root. Each element pairs an object with the
        // field through which it holds the next object in the chain. With root R.a to X.b to T,
        // the reversed list is (R, "a"), (X, "b"), (T, null).
        while (node != 0L) {
            elements.add(new LeakTraceElement(classNameOf(node), reference));
            reference = references.get(node);
            Long parent = parents.get(node);
            node = parent == null ? 0L : parent;
        }
        Collections.reverse(elements);
        return new LeakTrace(elements);
    }

    /**
     * The strong references held by an object, by the name of the field (or array index) that
     * holds each.
     */
    private Map<String, Long> outgoing(long objectId, Set<Long> weakReferences) {
        Map<String, Long> edges = new HashMap<>();
        Instance instance = instances.get(objectId);
        if (instance != null) {
            // A weak reference's referent is left out here, while its other fields are still
            // followed.
            boolean weak = weakReferences.contains(objectId);
            for (Map.Entry<String, Object> field : readFields(instance).entrySet()) {
                if (weak && "referent".equals(field.getKey())) {
                    continue;
                }
                if (field.getValue() instanceof Long) {
                    edges.put(field.getKey(), (Long) field.getValue());
                }
            }
            // The edge to the instance's class object makes that class's static fields reachable
            // from every instance.
            edges.put("<class>", instance.classId);
            return edges;
        }
        long[] elements = objectArrays.get(objectId);
        if (elements != null) {
            for (int i = 0; i < elements.length; i++) {
                // Edges are named "[0]", "[1]" and so on. Null slots are kept here and skipped by
                // shortestPath.
                edges.put("[" + i + "]", elements[i]);
            }
            return edges;
        }
        // Class objects give their object statics by name. Ids that are none of these, such as
        // primitive arrays, have no edges.
        ClassDump classDump = classes.get(objectId);
        if (classDump != null) {
            edges.putAll(classDump.staticRefs);
        }
        return edges;
    }

    /**
     * An instance gives its class name, an object array gives its array class name or "Object[]",
     * a class object gives "class " plus its name, and anything else gives "?".
     */
    private String classNameOf(long objectId) {
        Instance instance = instances.get(objectId);
        if (instance != null) {
            ClassDump classDump = classes.get(instance.classId);
            return classDump == null ? "?" : classDump.name;
        }
        if (objectArrays.containsKey(objectId)) {
            ClassDump classDump = classes.get(objectArrayClasses.get(objectId));
            return classDump == null ? "Object[]" : classDump.name;
        }
        ClassDump classDump = classes.get(objectId);
        if (classDump != null) {
            return "class " + classDump.name;
        }
        return "?";
    }

    /**
     * Walks the super class chain until the class id is unknown, which includes the top class's
     * super id of 0. An unknown starting class gives false.
     */
    private boolean isSubclassOf(long classId, String name) {
        ClassDump classDump = classes.get(classId);
        while (classDump != null) {
            if (name.equals(classDump.name)) {
                return true;
            }
            classDump = classes.get(classDump.superId);
        }
        return false;
    }

    /**
     * The instance's field values, its own class first then its super classes; object fields are
     * given as ids (Long), the rest are skipped.
     */
    private Map<String, Object> readFields(Instance instance) {
        Map<String, Object> values = new HashMap<>();
        int offset = 0;
        ClassDump classDump = classes.get(instance.classId);
        while (classDump != null) {
            for (Field field : classDump.fields) {
                int size = sizeOf(field.type);
                // Field data shorter than the class layout ends the read early and returns the
                // fields read so far.
                if (offset + size > instance.data.length) {
                    return values;
                }
                // Fields of the object's own class are read first, so an object field hides a
                // super class field of the same name. The offset still moves past the hidden
                // field.
                if (field.type == TYPE_OBJECT && !values.containsKey(field.name)) {
                    values.put(field.name, readId(instance.data, offset));
                }
                offset += size;
            }
            classDump = classes.get(classDump.superId);
        }
        return values;
    }

    /**
     * Returns null when the id is not an instance, has no object "value" field, or points to an
     * array that is neither char nor byte.
     */
    private String readString(long stringId) {
        Instance instance = instances.get(stringId);
        if (instance == null) {
            return null;
        }
        Object value = readFields(instance).get("value");
        if (!(value instanceof Long)) {
            return null;
        }
        PrimitiveArray array = primitiveArrays.get(value);
        if (array == null) {
            return null;
        }
        // char arrays are decoded as UTF-16 big-endian, and byte arrays as Latin-1.
        if (array.type == TYPE_CHAR) {
            return new String(array.data, Charset.forName("UTF-16BE"));
        }
        if (array.type == TYPE_BYTE) {
            return new String(array.data, Charset.forName("ISO-8859-1"));
        }
        return null;
    }

    private long readId(byte[] data, int offset) {
        long value = 0;
        for (int i = 0; i < idSize; i++) {
            // Big-endian: with an idSize of 4, the bytes 00 00 01 02 give 258.
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }

    /**
     * An unknown code throws, and that ends the whole parse, since the reader could no longer tell
     * where the next record starts.
     */
    private int sizeOf(int type) {
        switch (type) {
            case TYPE_OBJECT:
                return idSize;
            case 4: // boolean
            case TYPE_BYTE:
                return 1;
            case TYPE_CHAR:
            case 9: // short
                return 2;
            case 6: // float
            case 10: // int
                return 4;
            case 7: // double
            case 11: // long
                return 8;
            default:
                throw new IllegalStateException("unknown hprof type " + type);
        }
    }

    // ---------------------------------------------------------------- parsing

    private void parse(File file) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 1 << 16));
        try {
            // The header's format name is skipped up to and including its zero byte.
            while (in.readByte() != 0) {
                // format name, up to its terminating zero
            }
            idSize = in.readInt();
            // The 8-byte header field after the id size is not used.
            in.readLong();
            while (true) {
                int tag;
                try {
                    // The end of the file is expected only where a record would start; running out
                    // inside a record throws EOFException to the caller.
                    tag = in.readUnsignedByte();
                } catch (EOFException end) {
                    break;
                }
                // Every record has a 4-byte field after its tag that is skipped here, then a
                // 4-byte length.
                in.readInt();
                // The length is read unsigned, so 0xFFFFFFFF gives 4294967295, not -1.
                long length = in.readInt() & 0xffffffffL;
                switch (tag) {
                    case 0x01: {
                        long id = readId(in);
                        // The text is the record minus its id: a length of 20 with 4-byte ids
                        // gives 16 bytes of UTF-8.
                        byte[] bytes = new byte[(int) (length - idSize)];
                        in.readFully(bytes);
                        strings.put(id, new String(bytes, Charset.forName("UTF-8")));
                        break;
                    }
                    case 0x02: {
                        // A class record holds a 4-byte serial, the class id, another 4-byte value
                        // and the id of the name string; only the class id and name id are kept.
                        in.readInt();
                        long classId = readId(in);
                        in.readInt();
                        classNameIds.put(classId, readId(in));
                        break;
                    }
                    case 0x0C:
                    case 0x1C:
                        // Both tags hold sub-records, and parseHeapDump reads exactly length bytes
                        // of them.
                        parseHeapDump(in, length);
                        break;
                    default:
                        skip(in, length);
                }
            }
        } finally {
            in.close();
        }
    }

    private void parseHeapDump(DataInputStream in, long length) throws IOException {
        long read = 0;
        // read counts every byte used, tag included, and stops the loop at the record's end. Any
        // wrong size in one case would throw off every sub-record read after it.
        while (read < length) {
            int tag = in.readUnsignedByte();
            read += 1;
            switch (tag) {
                case 0xFF: // root unknown
                case 0x05: // sticky class
                case 0x07: // monitor used
                case 0x89: // interned string
                case 0x8A: // finalizing
                case 0x8B: // debugger
                case 0x8C: // reference cleanup
                case 0x8D: // vm internal
                    // These root kinds hold only an object id.
                    roots.add(readId(in));
                    read += idSize;
                    break;
                case 0x90: // unreachable
                    // The id is read only to move past it; it is not added as a root.
                    readId(in);
                    read += idSize;
                    break;
                case 0x01: // jni global
                    roots.add(readId(in));
                    // Only the first id is the root; the second id is skipped.
                    readId(in);
                    read += 2L * idSize;
                    break;
                case 0x02: // jni local
                case 0x03: // java frame
                case 0x08: // thread object
                case 0x8E: // jni monitor
                    roots.add(readId(in));
                    // Two 4-byte values follow the root id and are skipped.
                    in.readInt();
                    in.readInt();
                    read += idSize + 8;
                    break;
                case 0x04: // native stack
                case 0x06: // thread block
                    roots.add(readId(in));
                    in.readInt();
                    read += idSize + 4;
                    break;
                case 0xFE: // heap dump info
                    in.readInt();
                    readId(in);
                    read += 4 + idSize;
                    break;
                case 0x20:
                    // parseClassDump returns the bytes it read after the tag.
                    read += parseClassDump(in);
                    break;
                case 0x21: {
                    long id = readId(in);
                    in.readInt();
                    long classId = readId(in);
                    int size = in.readInt();
                    byte[] data = new byte[size];
                    in.readFully(data);
                    instances.put(id, new Instance(classId, data));
                    // The id, 4 bytes, the class id, the 4-byte size and the data: with 4-byte ids
                    // and 12 data bytes that is 4 + 4 + 4 + 4 + 12 = 28.
                    read += 2L * idSize + 8 + size;
                    break;
                }
                case 0x22: {
                    long id = readId(in);
                    in.readInt();
                    int count = in.readInt();
                    long classId = readId(in);
                    long[] elements = new long[count];
                    for (int i = 0; i < count; i++) {
                        elements[i] = readId(in);
                    }
                    objectArrays.put(id, elements);
                    objectArrayClasses.put(id, classId);
                    // With 4-byte ids and 3 elements: 8 + 8 + 12 = 28 bytes.
                    read += 2L * idSize + 8 + (long) count * idSize;
                    break;
                }
                case 0x23: {
                    long id = readId(in);
                    in.readInt();
                    int count = in.readInt();
                    int type = in.readUnsignedByte();
                    // The size is known before the type check, so the skipped arrays still count
                    // their full length in read.
                    int size = count * sizeOf(type);
                    if (type == TYPE_CHAR || type == TYPE_BYTE) {
                        byte[] data = new byte[size];
                        in.readFully(data);
                        primitiveArrays.put(id, new PrimitiveArray(type, data));
                    } else {
                        skip(in, size);
                    }
                    // The id, a 4-byte value, the 4-byte count, the type byte and the data.
                    read += idSize + 9 + size;
                    break;
                }
                case 0xC3: { // primitive array without data
                    readId(in);
                    in.readInt();
                    in.readInt();
                    in.readUnsignedByte();
                    read += idSize + 9;
                    break;
                }
                default:
                    throw new IOException("unknown heap dump record " + Integer.toHexString(tag));
            }
        }
    }

    /**
     * Returns the bytes used after the tag so that parseHeapDump can keep its count.
     */
    private long parseClassDump(DataInputStream in) throws IOException {
        ClassDump classDump = new ClassDump();
        classDump.id = readId(in);
        in.readInt();
        classDump.superId = readId(in);
        // Five more ids after the super id are not used.
        for (int i = 0; i < 5; i++) {
            readId(in);
        }
        in.readInt();
        // Seven ids (this class, its super and the five skipped) plus two 4-byte values.
        long read = 7L * idSize + 8;
        int constants = in.readUnsignedShort();
        read += 2;
        // Each constant pool entry is a 2-byte index, a type byte and a value, and none of them is
        // kept.
        for (int i = 0; i < constants; i++) {
            in.readUnsignedShort();
            int type = in.readUnsignedByte();
            skip(in, sizeOf(type));
            read += 3 + sizeOf(type);
        }
        int statics = in.readUnsignedShort();
        read += 2;
        for (int i = 0; i < statics; i++) {
            // Names are found through strings, so a name whose string record has not been read yet
            // becomes null.
            String name = strings.get(readId(in));
            int type = in.readUnsignedByte();
            // Only object-typed statics are kept, since only they can be links in a chain.
            if (type == TYPE_OBJECT) {
                classDump.staticRefs.put(name, readId(in));
            } else {
                skip(in, sizeOf(type));
            }
            read += idSize + 1 + sizeOf(type);
        }
        int fields = in.readUnsignedShort();
        read += 2;
        for (int i = 0; i < fields; i++) {
            String name = strings.get(readId(in));
            int type = in.readUnsignedByte();
            // Only the name and type of each field are stored; the values live in each instance's
            // data.
            classDump.fields.add(new Field(name, type));
            read += idSize + 1;
        }
        classes.put(classDump.id, classDump);
        return read;
    }

    private long readId(DataInputStream in) throws IOException {
        return idSize == 8 ? in.readLong() : in.readInt() & 0xffffffffL;
    }

    /**
     * DataInputStream.skip can return 0 before the end of the file; readByte then forces one byte
     * of progress, or throws EOFException at the true end.
     */
    private static void skip(DataInputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                in.readByte();
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
