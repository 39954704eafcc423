/*
 * Top-level mutable publish flag; it starts false and any code in the program can change it.
 */
package app.fusion.ui

var publishEnabled = false
