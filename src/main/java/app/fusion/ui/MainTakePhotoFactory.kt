/*
 * Singleton factory that builds a new MainTakePhotoFragment on every call.
 */
package app.fusion.ui

import com.tellavo.zao.recorder.view.MainTakePhotoFragment

internal object MainTakePhotoFactory : Function0<MainTakePhotoFragment> {
  public override fun invoke(): MainTakePhotoFragment = MainTakePhotoFragment();
}
