/*
 * Coroutine body that applies a template in the powder room. It shows the loading dialog, suspends
 * while the fragment's template model fetches the template item, hands that item to onClipResult,
 * then dismisses the dialog.
 */
package app.fusion.ui

import app.editor.template.TemplateItem
import com.zenmerex.moxie.fusion.bean.ApiTemplate
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import kotlinx.coroutines.CoroutineScope

internal class TemplateLoadCoroutine2(private val fragment: PowderRoomFragment,
  private val template: ApiTemplate) : suspend (CoroutineScope) -> Unit {
  public override suspend fun invoke(scope: CoroutineScope): Unit {
    fragment.getLoadingDialog().show();
    val item: TemplateItem =
      PowderRoomFragment.getTemplateModelOf(fragment).fetchTemplate(template);
    PowderRoomFragment.onClipResult(fragment, item);
    // If the fetch or onClipResult throws, this step is skipped and the dialog stays shown.
    fragment.getLoadingDialog().dismiss();
  }
}
