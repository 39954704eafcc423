/*
 * Unwraps an ApiResult: a failed one becomes a thrown ApiException, so the caller only deals with
 * success.
 */
package com.zenmerex.moxie.fusion.manager

import app.api.ApiException
import app.api.ApiResult

/**
 * The data of a successful result; a failed one is thrown as an ApiException with the server's
 * code, message and dialog.
 */
internal fun <T> ApiResult<T>.getResultIfSuccess(): T {
    if (!isSuccess) {
        throw ApiException(code, message, dialog)
    }
    return data
}
