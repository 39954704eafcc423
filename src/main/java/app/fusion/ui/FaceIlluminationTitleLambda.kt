package app.fusion.ui

import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit
import com.zenmerex.pep.R

/**
 * Produces the face illumination module title by having the held unit resolve the string resource.
 */
class FaceIlluminationTitleLambda(
    val unit: MakeupEditorSeekAdjustUnit,
) : Function0<String> {
    override fun invoke(): String {
        return unit.getResString(R.string.editor_face_illumination_module)
    }
}
