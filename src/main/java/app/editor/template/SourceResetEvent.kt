package app.editor.template

/**
 * Posted when the recent sources of [type] are cleared (3: all types).
 */
class SourceResetEvent(val type: Int)
