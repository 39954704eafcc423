/*
 * Builds a short digit string from the current millisecond clock.
 */
package com.talvetra.moment.util;

public class StringUtil {
    public static String getRandomString(){
        String val = String.valueOf(System.currentTimeMillis());
        if (val.length() > 5){

            // Takes the four digits before the last one: a value ending in 12345 gives 1234.
            return val.substring(val.length()-5, val.length()-1);
        } else {

            return val;
        }
    }
}
