/*
 * Queue entry pairing an id, a mutable priority, an executor and a state. Ordering and identity
 * follow different fields: the priority queue sorts by priority, but equality and hashing use
 * taskId only.
 */
package app.download

import app.download.TaskScheduler.TaskState

class Task(
    val taskId: String,
    var priority: Int, val executor: TaskExecutor,
    var taskState: TaskState
) : Comparable<Task> {

    /**
     * Ascending by priority, so in a min-heap priority 1 is polled before 1000.
     */
    override fun compareTo(other: Task): Int {
        return priority.compareTo(other.priority)
    }

    /**
     * Equality by id lets PriorityQueue.remove find a task even after its priority changed.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Task

        if (taskId != other.taskId) return false

        return true
    }

    override fun hashCode(): Int {
        return taskId.hashCode()
    }

    override fun toString(): String {
        return "task_id: $taskId, priority: $priority, state: ${taskState.name}"
    }
}
