package app.core.editor.config

/**
 * Marker interface with no members; the fusion gallery is tagged with it as a screen that leads
 * into the editor.
 */
interface EditorEntryScreen
