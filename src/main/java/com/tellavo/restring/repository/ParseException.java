/*
 * A parse failure that keeps its line number and message in its own public fields.
 */
package com.tellavo.restring.repository;

public class ParseException extends Exception {
    public int lineNumber;
    public String message;

    public ParseException(int lineNumber, String message) {
        this.lineNumber = lineNumber;
        this.message = message;
    }
}
