/*
 * Keeps an undo/redo stack of Command objects and publishes, through LiveData, whether undo or
 * redo is currently possible. execute runs a new command and clears the redo stack; undo and redo
 * move the top command between the two stacks. Every operation is synchronized and ends by writing
 * a fresh Status, which undo and redo read first to decide whether to act.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import editor.core.process.history.command.Command
import java.util.Deque
import java.util.concurrent.ConcurrentLinkedDeque

/*
1.使用命令模式存储操作
2.LiveData返回undo/redo状态
 */
class ProcessCommandManager : LifecycleObserver {
    /**
     * Exposed as read-only LiveData but cast back to MutableLiveData for each update; the non-null
     * initial value is what the !! in undo and redo relies on.
     */
    var curStatusLiveData: LiveData<Status> =
        MutableLiveData(Status(canUndo = false, canRedo = false))
    private val history: Deque<Command> = ConcurrentLinkedDeque<Command>()
    private val undoStack: Deque<Command> = ConcurrentLinkedDeque<Command>()
    private val redoStack: Deque<Command> = ConcurrentLinkedDeque<Command>()

    class Status(val canUndo: Boolean, val canRedo: Boolean)

    @Synchronized
    fun execute(command: Command): Status {
        undoStack.push(command)
        redoStack.clear()
        command.redo()
        val status = Status(undoStack.isNotEmpty(), redoStack.isNotEmpty())
        (curStatusLiveData as MutableLiveData<Status>).value = status
        return status
    }

    /**
     * 重置
     */
    @Synchronized
    fun reset() {
        undoStack.clear()
        redoStack.clear()
        // add appends at the tail, so the first history entry becomes the next one undone.
        for (i in history) {
            undoStack.add(i)
        }
        val status = Status(undoStack.isNotEmpty(), redoStack.isNotEmpty())
        (curStatusLiveData as MutableLiveData<Status>).value = status
    }

    @Synchronized
    fun redo(): Status {
        // The published status matches the stacks because every method republishes after changing
        // them.
        val cur = curStatusLiveData.value!!
        if (!cur.canRedo) {
            return cur
        }
        // If pop or redo throws, the error is swallowed and the command stays off both stacks; the
        // status is then rebuilt from what the stacks hold.
        try {
            val command = redoStack.pop()
            command.redo()
            undoStack.push(command)
        } catch (_: Throwable) {
        }
        val status = Status(undoStack.isNotEmpty(), redoStack.isNotEmpty())
        (curStatusLiveData as MutableLiveData<Status>).value = status
        return status
    }

    @Synchronized
    fun undo(): Status {
        val cur = curStatusLiveData.value!!
        if (!cur.canUndo) {
            return cur
        }
        try {
            val command = undoStack.pop()
            command.undo()
            redoStack.push(command)
        } catch (_: Throwable) {
        }
        val status = Status(undoStack.isNotEmpty(), redoStack.isNotEmpty())
        (curStatusLiveData as MutableLiveData<Status>).value = status
        return status
    }
}
