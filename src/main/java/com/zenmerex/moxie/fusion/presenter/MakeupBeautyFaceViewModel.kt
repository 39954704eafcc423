/*
 * Keeps the face retouching panel's state in a SavedStateHandle: an amount and a modify status per
 * action, a LiquefactionData list and an auto-beauty flag. setAmount and setAutoBeauty write
 * amounts and recompute each status against the action's non-forced default. anyEnabled merges
 * every status into one flag through a MediatorLiveData. Liquify additions run through
 * commandManager as commands that post the new or old list, and an observer on that list keeps the
 * liquify status in step.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import app.device.AppStorage
import app.fusion.task.EditorAction
import app.fusion.task.EditorAction.*
import app.fusion.task.MakeupDefaults
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.BeautyFaceFuncItem
import com.zenmerex.pep.R
import com.mm.mediasdk.bean.LiquefactionData
import editor.core.process.history.command.Command
import kotlin.math.abs

class MakeupBeautyFaceViewModel(private val state: SavedStateHandle) : SingleListViewModel<BeautyFaceFuncItem>(state) {

  val commandManager = ProcessCommandManager()

  /**
   * Fixed order of the panel's actions; onAnyEnabledChanged, resetAll and setAutoBeauty scan only
   * this list, so an action missing here gets no status tracking or reset.
   */
  private val funcItems = listOf(
      BeautyFaceFuncItem(
          ADJUST_REMOVE_EYE_BAG,
          R.drawable.selector_beauty_adjust_under_eye_bag,
          AppStorage.application.getString(R.string.editor_eye_area_amount)
      ),
      BeautyFaceFuncItem(
          ADJUST_REMOVE_NASOLABIAL_FOLDS,
          R.drawable.selector_beauty_adjust_nasolabial_folds,
          AppStorage.application.getString(R.string.editor_nasolabial_folds)
      ),
      BeautyFaceFuncItem(
          ADJUST_THIN_FACE,
          R.drawable.selector_beauty_adjust_thin_face,
          AppStorage.application.getString(R.string.editor_adjust_thin_face)
      ),
      BeautyFaceFuncItem(
          ADJUST_BIG_EYE,
          R.drawable.selector_beauty_adjust_big_eye,
          AppStorage.application.getString(R.string.editor_big_eye_module)
      ),
      BeautyFaceFuncItem(
          ADJUST_NOSE_WIDTH,
          R.drawable.selector_beauty_adjust_nose_width,
          AppStorage.application.getString(R.string.editor_nose_ridge_width)
      ),
      BeautyFaceFuncItem(
        ADJUST_FACE_ILLUMINATION,
        R.drawable.selector_beauty_adjust_face_illumination,
        AppStorage.application.getString(R.string.editor_face_illumination_module)
      ),
      BeautyFaceFuncItem(
        ADJUST_LIQUEFACTION,
        R.drawable.r_selector_adjust_liquefaction,
        AppStorage.application.getString(R.string.editor_liquify_module)
      ),
    BeautyFaceFuncItem(
      ADJUST_BRIGHTNESS,
      R.drawable.r_selector_adjust_brightness,
      AppStorage.application.getString(R.string.editor_brightness_module)
    ),
    BeautyFaceFuncItem(
      ADJUST_HIGH_LIGHT,
      R.drawable.r_selector_adjust_highlight,
      AppStorage.application.getString(R.string.editor_highlights_module)
    ),
    BeautyFaceFuncItem(
      ADJUST_SHADOW,
      R.drawable.r_selector_adjust_shadow,
      AppStorage.application.getString(R.string.editor_shadows_module)
    ),
    BeautyFaceFuncItem(
      ADJUST_FILM_GRAIN,
      R.drawable.r_selector_adjust_film_grain,
      AppStorage.application.getString(R.string.editor_film_grain_module)
    )
  )

  override suspend fun loadItems(): List<BeautyFaceFuncItem>? {
    return funcItems
  }

  val anyEnabled = MediatorLiveData<Boolean>()

  /**
   * Each access asks the handle for the same key, so all callers share one LiveData that starts at
   * false.
   */
  val autoBeautyStateLiveData: MutableLiveData<Boolean>
    get() = state.getLiveData(ADJUST_AUTO_BEAUTY.desc + "_value", false)

  val liquefactionLiveData: MutableLiveData<List<LiquefactionData>>
    get() = state.getLiveData(ADJUST_LIQUEFACTION.desc + "_data")

  private val liquefactionObserver: Observer<List<LiquefactionData>>

  /**
   * A true from any source settles the answer at once; a false forces a rescan of every action's
   * status, stopping at the first true, since another action may still be modified.
   */
  private fun onAnyEnabledChanged(value: Boolean) {
    if (value) {
      anyEnabled.postOrSet(true)
    } else {
      var anyChanged = false
      var i = 0
      while (i <= funcItems.lastIndex && !anyChanged) {
        anyChanged = getModifyStatusLiveData(funcItems[i].action).value == true
        i++
      }
      anyEnabled.postOrSet(anyChanged)
    }
  }

  init {
    funcItems.map { it.action }.forEach { action ->
      anyEnabled.addSource(getModifyStatusLiveData(action)) {
        onAnyEnabledChanged(it)
      }
    }

    // Registered with observeForever, which needs no lifecycle owner, so onCleared must remove it.
    liquefactionObserver = Observer<List<LiquefactionData>> {
      onLiquefactionDataChanged(it)
    }
    liquefactionLiveData.observeForever(liquefactionObserver)
  }

  fun getAutoBeautyLiveData(): LiveData<Boolean> = autoBeautyStateLiveData

  fun isAutoBeautyEnabled(): Boolean = autoBeautyStateLiveData.value ?: false

  fun getAnyEnabledLiveData(): LiveData<Boolean> = anyEnabled

  fun getAmountLiveData(action: EditorAction): LiveData<Float> {
    // This default for the current auto-beauty mode is used only when the handle holds no value
    // for the key yet; a stored amount wins.
    val value = MakeupDefaults.getActionStrength(action, isAutoBeautyEnabled())
    return state.getLiveData(action.desc + "_amount", value)
  }

  fun getLiquefactionDataLiveData(): MutableLiveData<List<LiquefactionData>> {
    return liquefactionLiveData
  }

  fun resetAll() {
    // Cleared before the amounts, because setAmount reads this list's current value when deciding
    // the liquify status.
    liquefactionLiveData.postOrSet(emptyList())
    funcItems.forEach { item ->
      setAmount(item.action, MakeupDefaults.getActionStrength(item.action, force = false), true)
    }
    setAutoBeauty(false)
    commandManager.reset()
  }

  override fun onCleared() {
    liquefactionLiveData.removeObserver(liquefactionObserver)
    super.onCleared()
  }

  fun getModifyStatusLiveData(action: EditorAction): MutableLiveData<Boolean> {
    return state.getLiveData(action.desc + "_modify_status", false)
  }

  fun setAmount(action: EditorAction, amount: Float, updateStatus: Boolean) {
    val amountLiveData = getAmountLiveData(action)
    (amountLiveData as? MutableLiveData<Float>)?.postOrSet(amount)

    if (updateStatus) {
      // Modified means at least 0.01 away from the non-forced default: with a default of 0.5,
      // 0.505 stays unchanged and 0.52 counts as modified.
      val changed = abs(MakeupDefaults.getActionStrength(action, force = false) - amount) >= 0.01
      if (action != ADJUST_LIQUEFACTION) {
        getModifyStatusLiveData(action).postOrSet(changed)
      } else {
        // Liquify counts as modified when either its amount moved or any LiquefactionData exists.
        val hasLiquefactionData = !liquefactionLiveData.value.isNullOrEmpty()

        val currentLiquefactionLiveStatus = changed || hasLiquefactionData
        getModifyStatusLiveData(ADJUST_LIQUEFACTION).postOrSet(currentLiquefactionLiveStatus)
      }
    }
  }

  fun setAutoBeauty(enabled: Boolean): Boolean {
    val oldAutoBeautyStatus = autoBeautyStateLiveData.value ?: false
    // Returns false and touches nothing when the flag already matches; a null flag counts as
    // false.
    if (oldAutoBeautyStatus == enabled) return false

    // Amounts move to the defaults for the new mode, but status is still measured against the
    // non-forced default, so items whose auto-beauty strength differs show as modified.
    funcItems.forEach { item ->
      setAmount(item.action, MakeupDefaults.getActionStrength(item.action, force = enabled), true)
    }

    autoBeautyStateLiveData.postOrSet(enabled)
    return true
  }

  fun addLiquefactionData(data: LiquefactionData) {
    val liquefactionDataList = getLiquefactionDataLiveData().value
    val oldDataList: List<LiquefactionData> = liquefactionDataList ?: emptyList<LiquefactionData>()
    val newDataList = ArrayList<LiquefactionData>().apply {
      addAll(oldDataList)
      add(data)
    }

    // The new list is a fresh copy plus data; applying it through commandManager lets the
    // command's onRevoke later post oldDataList back.
    commandManager.execute(LiquefactionDataCommand(oldDataList, newDataList))
  }

  private fun onLiquefactionDataChanged(it: List<LiquefactionData>?) {
    // Once the liquify status is true, an empty list alone cannot turn it off here; setAmount
    // recomputes it from both the amount and the list.
    val changed = !it.isNullOrEmpty() || getModifyStatusLiveData(ADJUST_LIQUEFACTION).value == true
    getModifyStatusLiveData(ADJUST_LIQUEFACTION).postOrSet(changed)
  }

  private fun postLiquefactionData(model: MakeupBeautyFaceViewModel, dataList: List<LiquefactionData>) {
    // post value for live data.
    model.getLiquefactionDataLiveData().postOrSet(dataList)
  }

  /**
   * Both lists are copied into private ArrayLists, so later changes to the caller's lists do not
   * alter what execute and revoke post.
   */
  inner class LiquefactionDataCommand(oldData: List<LiquefactionData>, newData: List<LiquefactionData>) : Command() {
    private val oldData = ArrayList<LiquefactionData>()
    private var newData = ArrayList<LiquefactionData>()

    init {
      this.oldData.addAll(oldData)
      this.newData.addAll(newData)
    }

    override fun onExecute() {
      postLiquefactionData(this@MakeupBeautyFaceViewModel, newData)
    }

    override fun onRevoke() {
      postLiquefactionData(this@MakeupBeautyFaceViewModel, oldData)
    }
  }
}
