/*
 * Maps each path string to a File in the same order; an empty list yields an empty list.
 */
package com.zenmerex.moxie.fusion.manager

import io.reactivex.functions.Function
import java.io.File

internal object PathListToFileListMapper : Function<List<String>, List<File>> {
  override fun apply(t: List<String>): List<File> {
    return ArrayList<File>().apply { t.forEach { add(File(it)) } }
  }
}
