/*
 * A mutable bean filled through setters; the system library collector sets the full mapped path,
 * the bare file name, the hex build id and TYPE_SYSTEM for each library it finds.
 */
package com.mm.rifle.symbols;

/**
 * A native library whose symbols the server may need: its path, file name, build id and kind.
 */
public class Symbols {
    /**
     * The only kind the shown collector assigns; a type that was never set reads 0.
     */
    public static final int TYPE_SYSTEM = 1;

    private String libName;
    private String simpleLibName;
    private String uuid;
    private int type;

    public String getLibName() {
        return libName;
    }

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public String getSimpleLibName() {
        return simpleLibName;
    }

    public void setSimpleLibName(String simpleLibName) {
        this.simpleLibName = simpleLibName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
