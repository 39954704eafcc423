/*
 * Lists the stages a fusion task moves through, each with a lowercase text label in desc. Each
 * stage can override four checks: which TaskEnums.ProcessType loading style to show, whether it
 * counts as loading, whether the flow has ended, and whether it should be logged. Stages without
 * overrides fall back to the defaults at the bottom of the enum. So callers can ask a status
 * directly instead of switching over every constant.
 */
package com.zenmerex.moxie.fusion.bean

import app.fusion.task.TaskEnums

/**
 * Labels are not shared between stages: DOWNLOAD_FINISHED uses "finished", while the terminal
 * FINISHED uses "flow_finished".
 */
enum class TaskStatus(val desc: String) {
    /**
     * Besides the three terminal stages, IDLE is the only stage that reports not loading, and it
     * is also kept out of logs.
     */
    IDLE("idle") {
        override fun isLoggable(): Boolean {
            return false
        }

        override fun isLoading(): Boolean {
            return false
        }
    },
    PREPARE("prepare") {
        override fun isLoggable(): Boolean {
            return false
        }
    },
    /**
     * Makeup stages map to the MAKEUP loading style across upload, create, check and download.
     */
    UPLOAD_MAKEUP("upload_makeup_reference") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.MAKEUP
        }
    },
    MAKEUP_UPLOADED("makeup_reference_uploaded") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.MAKEUP
        }
    },
    CREATE_MAKEUP_TASK("create_makeup_request") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.MAKEUP
        }
    },
    CREATE_CLOTH_TASK("create_clothes_request") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.CLOTH
        }
    },
    /**
     * Action and role-clothes stages use the VIDEO style, while plain cloth stages use CLOTH.
     */
    CREATE_ACTION_TASK("create_dress_action_request") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.VIDEO
        }
    },
    CREATE_ROLE_CLOTHES_TASK("create_role_clothes_request") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.VIDEO
        }
    },
    /**
     * Hair stages have no style of their own and reuse MAKEUP.
     */
    CREATE_HAIR_TASK("create_hair_request") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.MAKEUP
        }
    },
    CREATE_FINISHED("create_finished") {
        override fun isLoggable(): Boolean {
            return false
        }
    },
    /**
     * Every IN_*_QUEUE stage shows the QUEUE style, whatever the kind of task.
     */
    IN_MAKEUP_QUEUE("in_makeup_queue") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.QUEUE
        }
    },
    IN_CLOTH_QUEUE("in_clothes_queue") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.QUEUE
        }
    },
    IN_ROLE_CLOTH_QUEUE("in_role_clothes_queue") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.QUEUE
        }
    },
    IN_DRESS_ACTION_QUEUE("in_dress_action_queue") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.QUEUE
        }
    },
    IN_HAIR_QUEUE("in_hair_queue") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.QUEUE
        }
    },
    /**
     * Shows the VIDEO style like the other action stages, but, unlike them, is not logged.
     */
    MAKE_LOCAL_DRESS_ACTION("make_local_dress_action") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.VIDEO
        }

        override fun isLoggable(): Boolean {
            return false
        }
    },
    CHECK_MAKEUP_RESULT("check_makeup") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.MAKEUP
        }
    },
    CHECK_CLOTH_RESULT("check_clothes") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.CLOTH
        }
    },
    CHECK_DRESS_ACTION("check_dress_action") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.VIDEO
        }
    },
    CHECK_ROLE_CLOTH("check_role_clothes") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.VIDEO
        }
    },
    CHECK_HAIR_RESULT("check_hair") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.MAKEUP
        }
    },
    CHECK_FINISHED("check_finished") {
        override fun isLoggable(): Boolean {
            return false
        }
    },
    DOWNLOAD_MAKEUP("download_makeup") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.MAKEUP
        }
    },
    DOWNLOAD_CLOTH("download_clothes") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.CLOTH
        }
    },
    DOWNLOAD_DRESS_ACTION("download_dress_action") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.VIDEO
        }
    },
    DOWNLOAD_ROLE_CLOTH("download_role_clothes") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.VIDEO
        }
    },
    DOWNLOAD_HAIR("download_hair") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.MAKEUP
        }
    },
    /**
     * Returns NONE, the same as the default, and keeps isLoading true and flowFinished false, so
     * reaching this stage does not end the flow; only FAILED, CANCELLED and FINISHED do.
     */
    DOWNLOAD_FINISHED("finished") {
        override fun getLoadingStyle(): TaskEnums.ProcessType {
            return TaskEnums.ProcessType.NONE
        }
    },
    /**
     * FAILED and CANCELLED end the flow and stop loading, but they stay loggable, unlike FINISHED.
     */
    FAILED("failed") {
        override fun isLoading(): Boolean {
            return false
        }

        override fun flowFinished(): Boolean {
            return true
        }
    },
    CANCELLED("cancelled") {
        override fun isLoading(): Boolean {
            return false
        }

        override fun flowFinished(): Boolean {
            return true
        }
    },
    FINISHED("flow_finished") {
        override fun isLoading(): Boolean {
            return false
        }

        override fun isLoggable(): Boolean {
            return false
        }

        override fun flowFinished(): Boolean {
            return true
        }
    };

    /**
     * Used by IDLE, PREPARE, CREATE_FINISHED, CHECK_FINISHED, FAILED, CANCELLED and FINISHED, none
     * of which override it.
     */
    open fun getLoadingStyle(): TaskEnums.ProcessType {
        return TaskEnums.ProcessType.NONE
    }

    /**
     * Returns true unless overridden; only IDLE, FAILED, CANCELLED and FINISHED return false.
     */
    open fun isLoading(): Boolean {
        return true
    }

    /**
     * Only FAILED, CANCELLED and FINISHED override this to return true.
     */
    open fun flowFinished(): Boolean {
        return false
    }

    /**
     * Returns false for IDLE, PREPARE, CREATE_FINISHED, MAKE_LOCAL_DRESS_ACTION, CHECK_FINISHED
     * and FINISHED.
     */
    open fun isLoggable(): Boolean {
        return true
    }
}
