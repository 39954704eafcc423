/*
 * Wraps an integer mode type passed between editor components.
 */
package app.editor.template

class ModeHolder(val type: Int)
