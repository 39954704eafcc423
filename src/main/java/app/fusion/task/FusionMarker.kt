/*
 * Interface with no members, usable only as a type tag for the classes that implement it.
 */
package app.fusion.task

interface FusionMarker
