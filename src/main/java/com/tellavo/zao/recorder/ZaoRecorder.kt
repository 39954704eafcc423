/*
 * Recorder entry object whose init takes a Context and has an empty body.
 */
package com.tellavo.zao.recorder

import android.content.Context

object ZaoRecorder {

    fun init(context: Context) {
    }

}
