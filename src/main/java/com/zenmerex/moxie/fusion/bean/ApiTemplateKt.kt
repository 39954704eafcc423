/*
 * A template counts as none when it is null, equals TEMPLATE_NONE, or has no resourceId.
 */
@file:JvmName("ApiTemplateKt")

package com.zenmerex.moxie.fusion.bean

fun ApiTemplate?.isNone(): Boolean {
    return this == null || this == ApiTemplate.TEMPLATE_NONE || resourceId == null
}
