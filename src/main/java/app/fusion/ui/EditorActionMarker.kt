/*
 * Declares no members, so implementing it only adds a type tag.
 */
package app.fusion.ui

interface EditorActionMarker
