package app.fusion.ui

import com.zenmerex.moxie.fusion.view.EditorTipDialog

internal class EditorTipDialogDismisser(private val dialog: EditorTipDialog) : Function0<Unit> {
  /**
   * Wraps the dialog's dismiss as a no-argument callback.
   */
  public override fun invoke(): Unit {
    dialog.dismiss();
  }
}
