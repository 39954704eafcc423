/*
 * Applies the captured MakeupState to whichever IImageProcess it is given, via updateMakeupState
 * with true as the second argument.
 */
package app.fusion.ui

import com.mm.mediasdk.IImageProcess
import com.talvetra.camerax.bean.MakeupState

internal class MakeupStateApplier(private val state: MakeupState) : Function1<IImageProcess, Unit> {
  public override fun invoke(process: IImageProcess): Unit {
    process.updateMakeupState(state, true);
  }
}
