/*
 * Reacts to one face-detection result on the powder room screen. It calls setSaving from face
 * presence, computes an alignment matrix on Dispatchers.Default and stores it when the chosen face
 * changes, and tracks a no-face event. Until the texture is ready it picks the tool panel and
 * applies launch makeup or hair parameters, and it always ends by marking the screen initialized.
 */
package app.fusion.ui

import app.config.AppConfig
import app.config.RemoteConfigKey
import app.fusion.clip.Statistics
import app.fusion.task.EditorAction
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.manager.MatrixInfo
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import com.mm.mediasdk.hasFace
import com.mm.mediasdk.FaceInfoDetector
import com.mm.mediasdk.ImageInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PowderRoomFragment.powderRoomFaceUpdate(cvInfo: MMCVInfo?, faceIndex: Int, frameInfo: MMFrameInfo?) {
    // A null cvInfo counts as no face, so it also reaches the no-face tracking below.
    val hasFace = cvInfo != null && cvInfo.videoInfo.hasFace()
    setSaving(hasFace)
    if (cvInfo != null) {
        val faceAttributeInfo = cvInfo.getFaceAttributeInfo(faceIndex)
        // With no active params this is -1, so any non-negative faceIndex differs and triggers
        // matrix extraction.
        val curFaceIndex = powderRoomViewModel.activeParamsLive.value?.faceIndex ?: -1
        if (curFaceIndex != faceIndex && frameInfo != null) {
            val imageSize = AppConfig.getValue(RemoteConfigKey.ALIGN_IMG_SIZE)?.toInt() ?: 1024
            val faceMatrix = withContext(Dispatchers.Default) {
                val frame = frameInfo.frame
                // The last argument is bytes per row over width, for example step 4096 and width
                // 1024 give 4; maxOf keeps a zero width from dividing by zero.
                val image = ImageInfo(frame.width_, frame.height_, frame.data_ptr_, frame.step_ / maxOf(frame.width_, 1))
                // Gives null when extraction fails or faceIndex is past the list, and setFaceData
                // is then skipped.
                FaceInfoDetector.extractFaceMatrix(cvInfo.videoInfo, image, imageSize)?.infoList?.getOrNull(faceIndex)?.matrix
            }
            faceMatrix?.let {
                powderRoomViewModel.setFaceData(
                    faceIndex,
                    MatrixInfo(
                        it,
                        imageSize
                    ),
                    faceAttributeInfo
                )

            }
        }
    }

    // This overrides the earlier setSaving(false) when no face was found and nothing is
    // processing.
    if (!hasFace && !powderRoomViewModel.isProcessing) {
        Statistics.trackEvent("mkup_edit_picnoface")
        setSaving(true)
    }

    // The guid is seeded only while initializedLiveData is not true; this function sets it at its
    // end.
    if (initializedLiveData.value != true) {
        launchViewModel.params?.inputSrc?.guid?.let { inputGuid ->
            powderRoomViewModel.guidData.postOrSet(inputGuid)
        }
    }
    val makeupParam = launchViewModel.params?.makeupInitParams
    if (textureReadyLiveData.value != true) {
        val clip = makeupParam?.makeupClip
        val formula = makeupParam?.formula
        val hairColor = makeupParam?.hairColor
        val hairStyle = makeupParam?.hairStyle
        // With dirtyFlag, makeup inputs win over hair, and for hair, style beats color, so having
        // both gives ACTION_HAIR_STYLE; without dirtyFlag the panel is ACTION_OTHER_TOOLS.
        val adjustAction = if (dirtyFlag) {
            when {
                clip != null || formula != null -> {
                    EditorAction.ACTION_MAKEUP
                }

                hairColor != null || hairStyle != null -> {
                    if (hairStyle != null) {
                        hairPanelViewModel.setCurrentAction(EditorAction.ACTION_HAIR_STYLE)
                    } else {
                        hairPanelViewModel.setCurrentAction(EditorAction.ACTION_HAIR_COLOR)
                    }
                    EditorAction.ACTION_HAIR
                }

                else -> {
                    EditorAction.ACTION_MAKEUP_TARGET
                }
            }
        } else {
            EditorAction.ACTION_OTHER_TOOLS
        }
        switchToolPanel(adjustAction)

        // Clip wins over formula and formula over bare hair values; only with none of them is
        // texture readiness set here.
        when {
            clip != null -> {
                applyHairStyleAndColor(
                    target = clip.clipTarget,
                    hairStyle = clip.hairStyle,
                    hairColor = clip.hairColor
                )
            }
            formula != null -> {
                onMakeupFormulaSelected(formula)
            }

            hairColor != null || hairStyle != null -> {
                applyHairStyleAndColor(
                    target = null,
                    hairStyle = hairStyle,
                    hairColor = hairColor
                )
            }

            else -> {
                textureReadyLiveData.postOrSet(true)
            }
        }
    } else {
        // Once the texture is ready, only a non-dirty state resets the panel.
        if (!dirtyFlag) {
            switchToolPanel(EditorAction.ACTION_OTHER_TOOLS)
        }
    }
    initializedLiveData.postOrSet(true)
}
