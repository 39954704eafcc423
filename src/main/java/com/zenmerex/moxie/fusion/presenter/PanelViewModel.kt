/*
 * Holds the editor panel's observable UI state for views to watch. Three boolean flags are read
 * from the SavedStateHandle, so their values return after the process is recreated; the other
 * holders live only in memory. Two MediatorLiveData values are derived from other holders. One is
 * true while either room is in use. The other is true while an action is showing and the active
 * action is a makeup one. Fixed option lists for background effects and watermarks sit beside
 * holders for the current pick, and onCleared detaches the mediators from their sources.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.core.base.editor.model.EditorAction
import app.core.base.editor.panel.EditorPanelItem
import app.core.base.editor.panel.WatermarkPanelItem
import app.core.base.editor.service.FusionService
import app.net.ApiClient
import com.tellavo.zao.recorder.beautypanel.model.MAKEUP_CONTRAST_STYLE_STICKER
import com.tellavo.zao.recorder.beautypanel.model.WatermarkConfig
import com.tellavo.zao.recorder.beautypanel.model.string
import com.zenmerex.moxie.util.MoxieLiveData
import com.zenmerex.pep.R

@Deprecated("不用了")
class PanelViewModel(private val state: SavedStateHandle) : ViewModel() {

    companion object {
        const val STATE_AUTO_BEAUTY_FLAG = "state_auto_beauty_flag"

        const val STATE_VIDEO_ACTION_SHOWING_FLAG = "state_video_action_showing_flag"
        const val STATE_DRESSING_ROOM_IN_USE = "state_dressing_room_in_use"
        const val STATE_FITTING_ROOM_IN_USE = "state_fitting_room_in_use"
    }

    private val fusionService by lazy { ApiClient.create(FusionService::class.java) }

    val imgProcessor = ImageProcessLiveData()
    val commandManager = ProcessCommandManager()

    /**
     * Stored under the video action showing key, and starts false when the handle holds no value.
     */
    val beautyRecord: LiveData<Boolean> = state.getLiveData(STATE_VIDEO_ACTION_SHOWING_FLAG, false)

    val dressingRoomInUse: LiveData<Boolean> = state.getLiveData(STATE_DRESSING_ROOM_IN_USE, false)

    val fittingRoomInUse: LiveData<Boolean> = state.getLiveData(STATE_FITTING_ROOM_IN_USE, false)

    /**
     * Each source recomputes from both rooms and reads the other one with value == true, so an
     * unset room counts as false; with dressing true and fitting unset, the result is true.
     */
    val anyRoomInUse: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(dressingRoomInUse) {
            value = (fittingRoomInUse.value == true) || (it == true)
        }
        addSource(fittingRoomInUse) {
            value = (dressingRoomInUse.value == true) || (it == true)
        }
    }

    val actionShowing = MoxieLiveData<Boolean>()
    private val activeAction = MoxieLiveData<EditorAction>()
    /**
     * Assigns only when the result changes, so observers are not woken with a repeated value.
     */
    val makeupPanelVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(actionShowing) {
            if (!it) {
                val show = false
                if (value != show) value = show
            } else {
                // A null action falls back to ACTION_NONE, which gives false.
                val action = activeAction.value ?: EditorAction.ACTION_NONE
                val show = action == EditorAction.ACTION_MAKEUP || action == EditorAction.ACTION_MAKEUP_CATEGORY
                if (value != show) value = show
            }
        }
        addSource(activeAction) {
            // Only an explicit false hides the panel here; if actionShowing has no value yet,
            // setting ACTION_MAKEUP alone makes the panel visible.
            if (actionShowing.value == false) {
                val show = false
                if (value != show) value = show
            } else {
                val action = it
                val show = action == EditorAction.ACTION_MAKEUP || action == EditorAction.ACTION_MAKEUP_CATEGORY
                if (value != show) value = show
            }
        }
    }

    val panelState = MutableLiveData<Any>()

    val autoBeautyEnabled: LiveData<Boolean> = state.getLiveData(STATE_AUTO_BEAUTY_FLAG, true)

    val selectedBackgroundEffect = MoxieLiveData<EditorPanelItem>()

    /**
     * Five fixed entries are built once per ViewModel, with their labels resolved through string()
     * at construction.
     */
    val backgroundEditEffects = MutableLiveData<List<EditorPanelItem>>(
            listOf(
                    EditorPanelItem("", string(R.string.editor_background_style_none), R.drawable.ic_editor_panel_item_none),
                    EditorPanelItem("lens", string(R.string.editor_background_style_blur), R.drawable.ic_editor_blur_swirly),
                    EditorPanelItem("zoom", string(R.string.editor_background_style_zoom), R.drawable.ic_editor_blur_zoom),
                    EditorPanelItem("halftone", string(R.string.editor_background_style_halftone), R.drawable.ic_editor_blur_halftone),
                    EditorPanelItem("triangle", string(R.string.editor_background_style_triangle), R.drawable.ic_editor_blur_triangle)
            )
    )

    val selectedWatermark = MoxieLiveData<WatermarkPanelItem>()

    /**
     * Two fixed options, each wrapping the image watermark that WatermarkConfig returns for its
     * type.
     */
    val watermarkStates = MutableLiveData<List<WatermarkPanelItem>>(
            listOf(
                    WatermarkPanelItem(WatermarkConfig.getImageWatermarkByType(1), "", R.drawable.ic_editor_panel_item_none),
                    WatermarkPanelItem(WatermarkConfig.getImageWatermarkByType(2), "", R.mipmap.r_icon_watermark_panel_b)
            )
    )

    /**
     * 美妆动态素材
     * */
    val ryDressingPanelPackages = MutableLiveData(listOf(MAKEUP_CONTRAST_STYLE_STICKER))

    override fun onCleared() {
        super.onCleared()
        // The public types are LiveData, so the fields are cast back to MediatorLiveData to reach
        // removeSource; removing the sources stops the mediators from observing the flags.
        val makeupSources = makeupPanelVisible as MediatorLiveData<Boolean>
        makeupSources.removeSource(actionShowing)
        makeupSources.removeSource(activeAction)
        val roomSources = anyRoomInUse as MediatorLiveData<Boolean>
        roomSources.removeSource(dressingRoomInUse)
        roomSources.removeSource(fittingRoomInUse)
    }
}
