/*
 * Maps integer task status codes to constants and answers state questions by code. QUEUE and
 * PROCESSING count as in progress, while SUCCESS, FAIL and CANCELED count as finished.
 */
package com.zenmerex.moxie.fusion.bean

/**
 * 融合任务的状态码
 * */
enum class FusionTaskStatus(val code: Int) {
	STATUS_UNKNOWN(0),
	STATUS_PROCESSING(1) {
		override fun inProcessing() = true
	},
	STATUS_SUCCESS(2),
	STATUS_FAIL(3),
	STATUS_QUEUE(4) {
		override fun inProcessing() = true
	},
	STATUS_CANCELED(5);

	open fun inProcessing() = false

	companion object {
		fun getStatusByCode(code: Int): FusionTaskStatus {
			// An unmatched code such as 7 falls back to STATUS_UNKNOWN instead of throwing.
			return values().find { it.code == code } ?: STATUS_UNKNOWN
		}

		fun isInQueue(code: Int): Boolean {
			return code == STATUS_QUEUE.code
		}

		fun isProcessing(code: Int): Boolean {
			return code == STATUS_PROCESSING.code
		}

		fun isFinished(code: Int): Boolean {
			// UNKNOWN, QUEUE and PROCESSING codes all return false here.
			return isSuccessful(code) || isFailed(code) || isCancelled(code)
		}

		fun isFailed(code: Int): Boolean {
			return code == STATUS_FAIL.code
		}

		fun isSuccessful(code: Int): Boolean {
			return code == STATUS_SUCCESS.code
		}

		fun isCancelled(code: Int): Boolean {
			return code == STATUS_CANCELED.code
		}

		@Deprecated("")
		fun isInProcessing(code: Int): Boolean {
			// Unlike isProcessing, this also returns true for queued tasks (code 4).
			return getStatusByCode(code).inProcessing()
		}
	}

}
