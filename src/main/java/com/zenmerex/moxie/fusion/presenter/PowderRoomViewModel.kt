/*
 * Runs the makeup editing session for one photo. The inherited activeParams and activeParamsLive
 * hold the current MakeupTaskParams, paramsMap keeps per-clip extras keyed by the target clip
 * guid, and separate LiveData hold the chosen hair color and style. make either short-circuits
 * invalid params with an empty result or launches runMakeupTask in viewModelScope. An observer
 * registered in init copies the hair and eyebrow fields of each active params with a target guid
 * into paramsMap, creating the entry, while the lipstick, eye and strength setters only edit an
 * entry that already exists. onCleared unregisters observers and frees the face engine and
 * repository.
 */
package com.zenmerex.moxie.fusion.presenter

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.fusion.task.InputBitmapFileProvider
import app.fusion.task.PowderRoomScopeFactory
import app.fusion.task.PowderRoomScopeSupplier
import app.fusion.task.ProcessOptions
import app.fusion.task.SaveBitmapTask
import app.fusion.task.SaveLandmarksJob
import app.fusion.task.runMakeupTask
import com.core.glcore.cv.FaceAttributeInfo
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.EyeColor
import com.zenmerex.moxie.fusion.bean.Eyelid
import com.zenmerex.moxie.fusion.bean.HairColor
import com.zenmerex.moxie.fusion.bean.HairStyle
import com.zenmerex.moxie.fusion.bean.Lipstick
import com.zenmerex.moxie.fusion.bean.MakeupDisplayResult
import com.zenmerex.moxie.fusion.bean.MakeupRelatedParams
import com.zenmerex.moxie.fusion.bean.MakeupTaskParams
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.manager.MatrixInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class PowderRoomViewModel(state: SavedStateHandle) :
    EditorRoomViewModel<MakeupTaskParams, MakeupDisplayResult>(state) {

    /**
     * Built on first use from a supplier given this view model, and released in onCleared.
     */
    internal val faceEngine by lazy(PowderRoomScopeSupplier(this))
    internal val makeupRepository by lazy(PowderRoomScopeFactory(this))
    val cacheDir: File by lazy(InputBitmapFileProvider)
    internal var faceAttributeInfo: FaceAttributeInfo? = null
    /**
     * Tracks only the landmark load from loadMakeupByGuid; the make job goes through setJob and is
     * cancelled by cancelJob instead.
     */
    private var activeJob: Job? = null // 用于取消旧任务

    internal val guidData = MutableLiveData<String>()
    val guidLiveData: LiveData<String>
        get() = guidData

    /**
     * Merges hair color, hair style and eyebrow of the active params into the paramsMap entry for
     * its target guid; null params or a target without a guid are ignored.
     */
    private val activeParamsChangedObserver = Observer<MakeupTaskParams?> { activeParams ->
        if (activeParams == null) {
            return@Observer
        }
        val guid = activeParams.makeupTarget?.guid ?: return@Observer
        // An existing entry keeps its lipstick, eye and strength values, e.g. guid g1 holding
        // lipstick L still holds L while only its hair and eyebrow fields change; a new entry also
        // stores the target clip.
        val relatedParams = paramsMap[guid]?.copy(
            hairColor = activeParams.hairColor,
            hairStyle = activeParams.hairStyle,
            eyeBrow = activeParams.eyebrow
        ) ?: MakeupRelatedParams(
            makeupClipGuid = guid,
            hairColor = activeParams.hairColor,
            hairStyle = activeParams.hairStyle,
            eyeBrow = activeParams.eyebrow,
            relatedMakeupClip = activeParams.makeupTarget
        )
        paramsMap[guid] = relatedParams
    }

    /**
     * Per-clip extras keyed by makeupTarget guid; entries are only created by the observer above.
     */
    private val paramsMap by lazy { HashMap<String, MakeupRelatedParams>() }// 用于记录每个美妆的参数
    private val hairColorData = MutableLiveData(HairColor.HAIR_COLOR_NONE)
    val hairColorLiveData: LiveData<HairColor>
        get() = hairColorData
    private val hairStyleData = MutableLiveData(HairStyle.HAIR_STYLE_NONE)
    val hairStyleLiveData: LiveData<HairStyle>
        get() = hairStyleData
    internal val mutex = Mutex()

    init {
        // observeForever is used because a ViewModel has no lifecycle owner, so the observer must
        // be removed in onCleared.
        activeParamsLive.observeForever(activeParamsChangedObserver)
    }

    override fun make(
        params: MakeupTaskParams,
        pageType: PageType,
        config: ProcessOptions?,
    ) {
        // Invalid params skip the task: they still become active, an empty result is published and
        // status is reported finished and then idle.
        if (!params.isValid()) {
            activeParams.postOrSet(params)
            result.postOrSet(MakeupDisplayResult.EMPTY)
            status.postOrSet(TaskStatus.FINISHED)
            status.postOrSet(TaskStatus.IDLE)
            // Rendering still happens for params that ask to commit, though its result is not used
            // here.
            if (params.commitWhenSuccess) {
                renderParams(params)
            }
            return
        }
        val job = viewModelScope.launch {
            // 生成任务
            runMakeupTask(params, pageType, config ?: ProcessOptions.DEFAULT)
        }
        // setJob keeps the job so that cancelJob can cancel it.
        setJob(job)
    }

    override fun onCleared() {
        status.removeObserver(statusObserver)
        // The observer was registered on activeParamsLive, so it is removed from there.
        activeParamsLive.removeObserver(activeParamsChangedObserver)
        faceEngine.release()
        makeupRepository.clear()
    }

    fun setFaceData(
        facesCount: Int,
        faceMatrix: MatrixInfo,
        faceInfo: FaceAttributeInfo,
    ) {
        faceAttributeInfo = faceInfo
        // With no active params the copy is skipped and null is posted, while faceAttributeInfo is
        // still stored.
        val params = activeParams.value?.run {
            copy(
                faceMatrix = faceMatrix,
                landmarks = faceInfo.landmarks137,
                faceIndex = facesCount
            )
        }
        activeParams.postOrSet(params)
    }

    fun setSourceImage(
        srcUri: Uri,
        guid: String,
    ) {
        // Keeps the other fields of the active params, or starts new params holding only the
        // source when none exist.
        val params =
            activeParams.value?.copy(makeupSrcUri = srcUri, makeupSrcGuid = guid)
                ?: MakeupTaskParams(
                    makeupSrcGuid = guid,
                    makeupSrcUri = srcUri
                )
        activeParams.postOrSet(params)
    }

    fun setLipstick(lipstick: Lipstick) {
        // Does nothing when there is no active target guid or no paramsMap entry for it yet; the
        // other per-clip setters below work the same way.
        activeParamsLive.value?.makeupTarget?.guid?.let {
            paramsMap[it]?.run {
                paramsMap[it] = copy(lipstick = lipstick)
            }
        }
    }


    fun setEyeColor(eyeColor: EyeColor) {
        activeParamsLive.value?.makeupTarget?.guid?.let {
            paramsMap[it]?.run {
                paramsMap[it] = copy(eyeColor = eyeColor)
            }
        }
    }

    fun setHighlightStrength(strength: Float) {
        activeParamsLive.value?.makeupTarget?.guid?.let {
            paramsMap[it]?.run {
                paramsMap[it] = copy(highlightStrength = strength)
            }
        }
    }

    fun setEyelid(eyelid: Eyelid) {
        activeParamsLive.value?.makeupTarget?.guid?.let {
            paramsMap[it]?.run {
                paramsMap[it] = copy(eyelid = eyelid)
            }
        }
    }

    fun setContourStrength(strength: Float) {
        activeParamsLive.value?.makeupTarget?.guid?.let {
            paramsMap[it]?.run {
                paramsMap[it] = copy(contourStrength = strength)
            }
        }
    }

    fun setFoundationStrength(strength: Float) {
        activeParamsLive.value?.makeupTarget?.guid?.let {

            paramsMap[it]?.run {
                paramsMap[it] = copy(foundationStrength = strength)
            }
        }
    }

    fun setBlushStrength(strength: Float) {
        activeParamsLive.value?.makeupTarget?.guid?.let {
            paramsMap[it]?.run {
                paramsMap[it] = copy(blushStrength = strength)
            }
        }
    }

    fun loadMakeupByGuid(inputGuid: String) {
        // **确保取消旧任务**
        activeJob?.takeIf { it.isActive }?.cancel()

        activeJob = viewModelScope.launch(Dispatchers.IO) {
            SaveLandmarksJob(inputGuid, this@PowderRoomViewModel)()
        }
    }

    fun setHairColor(hairColor: HairColor) {
        // Only updates the LiveData; neither activeParams nor paramsMap changes here.
        hairColorData.postOrSet(hairColor)
    }

    fun setHairStyle(hairStyle: HairStyle) {
        hairStyleData.postOrSet(hairStyle)
    }

    suspend fun processBitmap(singleBitmap: Bitmap?) {
        // Suspends the caller until SaveBitmapTask has run on the IO dispatcher; a null bitmap is
        // passed on as is.
        withContext(Dispatchers.IO) {
            SaveBitmapTask(this@PowderRoomViewModel, singleBitmap).run()
        }
    }

    fun applyParams(params: MakeupTaskParams) {
        makeupRepository.put(params)
    }

    fun getParamsOf(makeupClip: ClipTarget): MakeupRelatedParams? {
        // Returns null when the clip has no guid or no entry was recorded for it.
        return makeupClip.guid?.let { paramsMap[it] }
    }

    /**
     * @param params 渲染的参数
     * @return 本次渲染的输出结果
     */
    fun renderParams(params: MakeupTaskParams): MakeupDisplayResult {
        return makeupRepository[params]
    }

    override fun cancelJob() {
        // Cancels only the job that make handed to setJob, not activeJob.
        job?.cancel()
    }

    companion object
}
