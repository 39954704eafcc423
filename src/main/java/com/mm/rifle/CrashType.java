/*
 * Converts a crash kind between three forms: the enum constant, an integer ID (1, 2, -1) and a
 * lowercase string. Both parse overloads and toString fall back to UNKNOWN for anything they don't
 * match, so every conversion lands on one of the three constants.
 */
package com.mm.rifle;

public enum  CrashType {
    /**
     * Java crash for ID 1
     */
    JAVA(1),
    /**
     * Native Crash for ID 2
     */
    NATIVE(2),

    /**
     * UNKNOWN for ID -1
     */
    UNKNOWN(-1);


    /**
     * ID of crash type
     */
    public final int value;
    CrashType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
    /**
     * Any integer other than 1 or 2, including -1 itself, yields UNKNOWN.
     */
    public static CrashType parse(int intVal) {
        CrashType crashType;
        switch (intVal) {
            case 1:
                crashType = JAVA;
                break;
            case 2:
                crashType = NATIVE;
                break;
            default:
                crashType = UNKNOWN;
                break;
        }
        return crashType;
    }
    /**
     * These are not final, so reassigning one changes both what toString returns and what
     * parse(String) accepts.
     */
    public static  String JAVA_STR = "java";
    public static  String NATIVE_STR = "native";
    public static  String UNKNOWN_STR= "unknown";

    @Override
    public String toString() {
        switch (value) {
            case 1:
                return JAVA_STR;
            case 2:
                return NATIVE_STR;
            default:
                return UNKNOWN_STR;
        }
    }
    /**
     * Matching is exact and case-sensitive: null, "JAVA" or " java" all give UNKNOWN.
     */
    public static CrashType parse(String crashTypeVal) {
        if (JAVA_STR.equals(crashTypeVal)) {
            return JAVA;
        }

        if (NATIVE_STR.equals(crashTypeVal)) {
            return NATIVE;
        }

        return UNKNOWN;
    }

}
