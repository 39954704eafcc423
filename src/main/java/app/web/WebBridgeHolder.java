/*
 * Declares a class with no fields or methods of its own.
 */
package app.web;

public class WebBridgeHolder {
}
