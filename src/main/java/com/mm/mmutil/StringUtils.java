/*
 * Null-safe emptiness tests on CharSequence where whitespace counts as content, so " " is not
 * empty; notEmpty is the exact negation.
 */
package com.mm.mmutil;

public class StringUtils {

    /** True for null and for "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Same test as isEmpty, under the name the comment rows call. */
    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean notEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
