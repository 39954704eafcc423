/*
 * Maps any error of a local makeup stream to an Observable that fails with a FusionException, so
 * subscribers only ever see that one error type; its Function shape fits RxJava's
 * onErrorResumeNext.
 */
package com.zenmerex.moxie.fusion.manager

import app.device.AppStorage
import app.editor.template.FusionException
import com.zenmerex.moxie.fusion.bean.FaceFusionResult
import com.zenmerex.pep.R
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * A failed local makeup reaches the page as a FusionException: one that already is passes on as it
 * is, any other failure (download, copy, decode) becomes the local-makeup-mix error.
 */
internal object LocalGenerateErrorHandler : Function<Throwable, Observable<FaceFusionResult>> {
  override fun apply(t: Throwable): Observable<FaceFusionResult> {
    // Passing it through keeps its own code and message.
    if (t is FusionException) return Observable.error(t)
    return Observable.error(FusionException(FusionTaskManager.MAKEUP_MIX_LOCAL_ERROR,
      AppStorage.application.getString(R.string.editor_local_makeup_mix_failed)))
  }
}
