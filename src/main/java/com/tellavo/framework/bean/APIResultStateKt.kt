/*
 * Reads Success data, treating null data or any other state as absent.
 */
package com.tellavo.framework.bean

fun <T> APIResultState<T>.successOr(fallback: T) = (this as? APIResultState.Success<T>)?.data ?: fallback

val APIResultState<*>.succeeded
    get() = this is APIResultState.Success<*> && data != null
