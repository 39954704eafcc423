/*
 * Groups the enums for the progress display style and the process type.
 */
package app.fusion.task

interface TaskEnums {

    enum class ProgressStyle {
        NONE,

        PROGRESS,

        TEXT

    }

    enum class ProcessType {
        MAKEUP, CLOTH, QUEUE, VIDEO, NONE
    }

}
