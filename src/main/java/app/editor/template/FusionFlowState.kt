/*
 * Enumerates the steps of a fusion job, from idle through image and makeup uploads, the clothes,
 * dress-action and makeup server tasks, to result handling and a final success, error or cancelled
 * state. Each constant carries a numeric code and a text label, and some constants override the
 * four flag methods below to classify themselves. The dress-action range checks build ranges
 * through rangeTo and test membership with `in`.
 */
package app.editor.template

@Deprecated(message = " ")
enum class FusionFlowState(val code: Int, val desc: String) {
    FLOW_IDLE(0, "idle") {
        override fun isInMaking(): Boolean {
            return false
        }
    },
    FLOW_ROLLBACK(1, "rollback"),
    FLOW_PREPARE(2, "prepare"),
    FLOW_CREATE(2, "create"),
    FLOW_UPLOAD(3, "uploadImage"),
    FLOW_UPLOADED(4, "image_uploaded"),
    FLOW_UPLOAD_MAKEUP(5, "upload_makeup_reference"),
    FLOW_MAKEUP_UPLOADED(6, "makeup_reference_uploaded"),
    FLOW_CREATE_CLOTH_TASK(7, "create_clothes_request"),
    FLOW_CLOTH_QUEUE(8, "in_clothes_queue"),
    FLOW_CHECK_CLOTH_TASK(9, "check_clothes"),
    FLOW_SAVE_CLOTH_RESULT_IMG(10, "download_clothes"),
    FLOW_DOWNLOAD_CLOTH_SUCCESS(11, "download_cloth_success"),


    FLOW_DRESS_LOCAL_ACTION(12, "process_client_action"),
    FLOW_CREATE_DRESS_ACTION_TASK(13, "create_dress_action_request"),
    FLOW_DRESS_ACTION_QUEUE(14, "in_dress_action_queue"),
    FLOW_CHECK_DRESS_ACTION_TASK(15, "check_dress_action"),
    FLOW_SAVE_DRESS_ACTION_RESULT_VIDEO(16, "download_dress_action"),
    FLOW_DOWNLOAD_ACTION_SUCCESS(17, "download_dress_action_success"),
    FLOW_HANDLE_VIDEO_RESULT(18, "handle_video_result"),


    FLOW_CREATE_MAKEUP_TASK(19, "create_makeup_request"),
    FLOW_MAKEUP_QUEUE(20, "in_makeup_queue"),
    FLOW_CHECK_MAKEUP_TASK(21, "check_makeup"),
    FLOW_SAVE_MAKEUP_RESULT_IMG(22, "download_makeup"),
    FLOW_DOWNLOAD_MAKEUP_SUCCESS(23, "download_makeup_success"),
    FLOW_HANDLE_IMG_RESULT(24, "handle_img_result"),

    FLOW_GET_RESULT_SUCCESS(25, "get_result_success") {
        override fun isInMaking(): Boolean {
            return false
        }
    },
    /**
     * This state keeps the default isFailed of false; FLOW_ERROR is the only constant that returns
     * true there.
     */
    FLOW_GET_RESULT_FAILED(26, "get_result_Failed") {
        override fun isInMaking(): Boolean {
            return false
        }
    },
    FLOW_POST_UPDATE_RESULT(27, "update_result") {
        override fun isInMaking(): Boolean {
            return false
        }
    },
    FLOW_SUCCESS(28, "finished") {
        override fun isInMaking(): Boolean {
            return false
        }

        override fun isFinished(): Boolean {
            return true
        }
    },
    FLOW_ERROR(29, "failed") {
        override fun isInMaking(): Boolean {
            return false
        }

        override fun isFinished(): Boolean {
            return true
        }

        override fun isFailed(): Boolean {
            return true
        }
    },
    FLOW_CANCELLED(30, "cancelled") {
        override fun isInMaking(): Boolean {
            return false
        }

        override fun isFinished(): Boolean {
            return true
        }

        override fun isCanceled(): Boolean {
            return true
        }
    };

    /**
     * True only for FLOW_ERROR.
     */
    open fun isFailed() = false

    /**
     * True only for the three terminal states FLOW_SUCCESS, FLOW_ERROR and FLOW_CANCELLED.
     */
    open fun isFinished() = false

    /**
     * True only for FLOW_CANCELLED.
     */
    open fun isCanceled() = false

    /**
     * False for FLOW_IDLE, the result states from FLOW_GET_RESULT_SUCCESS onward and the three
     * terminal states; every other step counts as in progress.
     */
    open fun isInMaking() = true

    companion object {

    }

    /**
     * Covers the local client action step plus the server-side steps; the next method leaves out
     * the local step, so FLOW_DRESS_LOCAL_ACTION passes this check but not that one.
     */
    fun isInDressActionProcess(): Boolean {
        return this in FLOW_DRESS_LOCAL_ACTION..FLOW_HANDLE_VIDEO_RESULT
    }

    fun isInDressActionServerMakingProcess(): Boolean {
        return this in FLOW_CREATE_DRESS_ACTION_TASK..FLOW_HANDLE_VIDEO_RESULT
    }

    /**
     * Lets `a..b` build a FusionFlowStateRange, whose membership test decides what `in` means for
     * the two checks above.
     */
    operator fun rangeTo(other: FusionFlowState): FusionFlowStateRange {
        return FusionFlowStateRange(this, other)
    }
}
