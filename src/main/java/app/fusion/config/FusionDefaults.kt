/*
 * Declares an empty singleton with no members.
 */
package app.fusion.config

object FusionDefaults
