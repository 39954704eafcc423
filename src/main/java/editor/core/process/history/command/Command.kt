/*
 * Subclasses supply the two protected hooks, and outside callers reach them only through redo and
 * undo.
 */
package editor.core.process.history.command

/**
 * An undoable step kept by ProcessCommandManager: redo applies it (again), undo takes it back.
 */
abstract class Command {

    protected abstract fun onExecute()

    protected abstract fun onRevoke()

    fun redo() = onExecute()

    fun undo() = onRevoke()
}
