/*
 * Empty class that declares no fields or methods.
 */
package app.filelog;

public class EmptyMarker {
}
