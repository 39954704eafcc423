/*
 * Source-language categories for reported exceptions, each tied to a fixed int code.
 */
package com.mm.rifle.exception;

public enum RifleExceptionType {
    JAVA(1),
    C_SHARP(2),
    JS(3),
    LUA(4),
    OTHER(5);

    public final int value;

    RifleExceptionType(int value) {
        this.value = value;
    }

    public int value(){
        return value;
    }

    /**
     * Maps a code back to its constant. Every code without a case, such as 0 or 9, falls to OTHER,
     * so the lookup never fails.
     */
    public static RifleExceptionType valueOf(int value){
        switch (value){
            case 1:
                return JAVA;
            case 2:
                return C_SHARP;
            case 3:
                return JS;
            case 4:
                return LUA;
            default:
                return OTHER;
        }
    }
}
