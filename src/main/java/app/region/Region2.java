/*
 * Deprecated enum of five region constants, with no fields or methods.
 */
package app.region;

@Deprecated
public enum Region2 {
    China,
    Global,
    Europe,
    Russia,
    India
}
