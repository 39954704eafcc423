/*
 * An abstract fitting-room editor screen that ties six view models, obtained through shared store
 * and factory providers, to the editor's panels and result views. initView reads a default clip,
 * role and entry source from the arguments and commits the panel assistant and the clothes panel.
 * onViewCreated then subscribes to the view model's params, status, result and role-pair streams
 * and starts the profile and task coroutines. Clothes, card and role picks lead to selectClip and
 * switchRole, while postAction holds work in pendingTasks as long as a task is processing.
 * Subclasses supply clip application, role switching, result display and panel visibility.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.tellavo.framework.ext.dp
import com.tellavo.framework.ext.reConfirm
import com.tellavo.framework.util.PageFitter
import com.tellavo.zao.recorder.beautypanel.model.WatermarkConfig
import com.zenmerex.moxie.fusion.bean.ApiRoleAction
import com.zenmerex.moxie.fusion.bean.ApiRoleProfile
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.ClothDisplayResult
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.presenter.ClipCollectViewModel
import com.zenmerex.moxie.fusion.presenter.ClothesPanelViewModel
import com.zenmerex.moxie.fusion.presenter.ClothesViewModelV2
import com.zenmerex.moxie.fusion.presenter.EditorPanelAssistant
import com.zenmerex.moxie.fusion.presenter.EditorShareViewModel
import com.zenmerex.moxie.fusion.presenter.FittingRoomViewModel
import com.zenmerex.moxie.fusion.presenter.RoleViewModel
import com.zenmerex.moxie.fusion.widget.BlurBgFusionLoadingView
import com.zenmerex.moxie.fusion.widget.ZoomParentFrameLayout
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.pep.R
import com.zenmerex.moxie.R as MoxieR
import app.fusion.clip.Statistics.PageSource
import app.fusion.task.EditorAction
import app.fusion.task.TaskCreateInfo
import app.fusion.ui.ActivityFactoryProvider
import app.fusion.ui.ActivityStoreProvider
import app.fusion.ui.AllClothesFragmentProvider
import app.fusion.ui.BackImageLookup
import app.fusion.ui.DelayExecutable
import app.fusion.ui.EditorNavHeightProvider
import app.fusion.ui.FittingRoomCallbackImpl
import app.fusion.ui.FittingRoomLoadingViewProvider
import app.fusion.ui.FittingRoomPageContainerGetter
import app.fusion.ui.FittingRoomPreDrawListener
import app.fusion.ui.FittingRoomProfileCoroutine
import app.fusion.ui.FittingRoomSaveButtonGetter
import app.fusion.ui.FittingRoomZoomParentGetter
import app.fusion.ui.FittingShareListProvider
import app.fusion.ui.FusionLoadingViewProvider
import app.fusion.ui.ItemFlagSelector
import app.fusion.ui.NavLayoutLookup2
import app.fusion.ui.PanelMenuContainerLookup
import app.fusion.ui.RoleSelectLambda
import app.fusion.ui.SubPageBackViewProvider
import app.fusion.ui.ZoomChildLookup
import app.fusion.ui.fittingRoomResultCoroutine
import app.fusion.ui.loadFittingRoomTask
import kotlinx.coroutines.launch

/**
 * Besides being an Editor, the fragment acts as the listener for its own child panels: the role
 * list, the clothes panel, the menu, the clothes sub-pages and the share list.
 */
abstract class FittingRoomFragment : Editor(), CloseableSingleListPanel.PanelActionListener, RolePanel.RoleListener, ClothesPanelV3.ClothesPanelListener, FittingRoomMenuPanel.ActionHandler, ClothesPanelSubFragment.Callback, EditorShareListFragment.ShareCallback {
  /**
   * Set in initView from the "arg_default_clip" argument, when that argument is present.
   */
  var clipTarget: ClipTarget? = null
  /**
   * Set in initView from the "arg_default_role" argument, when that argument is present.
   */
  var roleProfile: ApiRoleProfile? = null
  override fun getRootContainer(): ViewGroup = FittingRoomPageContainerGetter(this).invoke()!!
  override fun getLoadingView(): View? = NavLayoutLookup2(this).invoke()
  override fun getResultView(): View? = PanelMenuContainerLookup(this).invoke()
  override fun getHomeButton(): View? = BackImageLookup(this).invoke()
  override fun getHomeActionView(): View? = FittingRoomSaveButtonGetter(this).invoke()
  override fun getBackButton(): View? = SubPageBackViewProvider(this).invoke()
  override fun getBlurLoadingView(): BlurBgFusionLoadingView? = FusionLoadingViewProvider(this).invoke()
  override fun getOverlayView(): View? = FittingShareListProvider(this).invoke()
  override fun getCoverImageView(): ImageView = FittingRoomLoadingViewProvider(this).invoke()!!
  override fun getZoomParentLayout(): ZoomParentFrameLayout? = FittingRoomZoomParentGetter(this).invoke()
  override fun getZoomContainer(): ViewGroup? = ZoomChildLookup(this).invoke()
  /**
   * All six view models are created lazily through createViewModelLazy with the same store and
   * factory providers. Each one is therefore shared with any other screen that gets the same store
   * from those providers.
   */
  val fittingViewModel: FittingRoomViewModel by createViewModelLazy(FittingRoomViewModel::class, ActivityStoreProvider(this), ActivityFactoryProvider(this))
  val roleViewModel: RoleViewModel by createViewModelLazy(RoleViewModel::class, ActivityStoreProvider(this), ActivityFactoryProvider(this))
  val clothesViewModel: ClothesViewModelV2 by createViewModelLazy(ClothesViewModelV2::class, ActivityStoreProvider(this), ActivityFactoryProvider(this))
  val clothesPanelViewModel: ClothesPanelViewModel by createViewModelLazy(ClothesPanelViewModel::class, ActivityStoreProvider(this), ActivityFactoryProvider(this))
  val editorShareViewModel: EditorShareViewModel by createViewModelLazy(EditorShareViewModel::class, ActivityStoreProvider(this), ActivityFactoryProvider(this))
  val clipCollectViewModel: ClipCollectViewModel by createViewModelLazy(ClipCollectViewModel::class, ActivityStoreProvider(this), ActivityFactoryProvider(this))
  /**
   * Read once, when the fragment is constructed, and returned as the placeholder resource by
   * getPlaceholderResId.
   */
  private val clothResId = WatermarkConfig.getVideoWatermark().clothResId
  /**
   * Computed by EditorNavHeightProvider on first access and returned as the enter end offset.
   */
  private val paddingNav: Int by lazy(EditorNavHeightProvider(this))
  /**
   * 232 dp converted to pixels with the current display metrics, so at a density of 3.0 it is 696
   * px. It is returned as the enter start offset.
   */
  private val panelHeightPx: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 232.0f, PageFitter.getDisplayMetrics()).toInt()
  /**
   * Defaults to the 2D role code; subclasses may override it.
   */
  open fun getRoleType(): Int = RoleType.RT2D.code
  /**
   * Built on first access. onPanelDismissed adds it under "tag_all_clothes", and onBackPressed
   * hides it.
   */
  val allClothPanel: Fragment by lazy(AllClothesFragmentProvider(this))
  /**
   * Holds "enter_source" when the arguments carry one, and is passed into the params that
   * onRoleListChanged makes for a fallback role.
   */
  val enterParams: HashMap<String, String> = HashMap()
  /**
   * Filled by postAction while a task is processing. Entries matching ItemFlagSelector are removed
   * when the status turns CANCELLED or FAILED.
   */
  val pendingTasks: MutableList<DelayExecutable> = ArrayList()

  abstract fun getDeleteTip(): String

  abstract fun applyClipWithTag(target: ClipTarget, cateId: String?, cateName: String?)

  /**
   * Passes no tag id or name, so a target with an empty clipId clears the clip, just as it does in
   * selectClip.
   */
  open fun applyClip(target: ClipTarget) {
    selectClip(target, null, null)
  }

  // A cloth picked in the clothes panel is applied.
  override fun onClipTargetSelected(clipTarget: ClipTarget) = applyClip(clipTarget)

  open fun updateClip(target: ClipTarget?) {
    // The default clip from the arguments goes through the same apply step as a picked clip.
    target?.let { applyClip(it) }
  }

  abstract fun switchRole(item: ApiRoleProfile, isUser: Boolean)

  override fun getLayout(): Int {
    return R.layout.fragment_fitting_room
  }

  /**
   * Each argument key is checked on its own, so a missing key leaves its field or map entry
   * untouched. The default clip is also handed to clothesViewModel as an additional item, so the
   * clothes list can include it.
   */
  override fun initView(contentView: View) {
    val args0 = arguments
    if (args0 != null) {
      val clipTarget: ClipTarget? = args0.getParcelable("arg_default_clip")
      if (clipTarget != null) {
        this.clipTarget = clipTarget
        clothesViewModel.setAdditionalItem(clipTarget)
      }
    }
    val args1 = arguments
    if (args1 != null) {
      val roleProfile: ApiRoleProfile? = args1.getParcelable("arg_default_role")
      if (roleProfile != null) {
        this.roleProfile = roleProfile
      }
    }
    val args2 = arguments
    if (args2 != null) {
      val enterSource: String? = args2.getString("arg_enter_source")
      if (enterSource != null) {
        enterParams["enter_source"] = enterSource
      }
    }
    // The panel assistant is committed right away under "tag_panel_assistant", before the clothes
    // panel is committed with the home action's desc as its tag.
    commitEmptyChildFragmentNow("tag_panel_assistant") { EditorPanelAssistant() }
    commitChildFragment(R.id.clothesPanel, EditorAction.ACTION_HOME.desc, false, Companion::createClothesPanel)
  }

  override fun getPlaceholderResId(): Int = clothResId

  /**
   * The running job is cancelled only once the texture is ready. The activity is finished only
   * when no result has been shown yet; otherwise the page stays on the last result with the
   * loading view hidden.
   */
  fun exitFitting() {
    if (textureReadyLiveData.value == true) {
      fittingViewModel.cancelJob()
    }
    loadingController.hide()
    if (fittingViewModel.resultLive.value == null) {
      activity?.finish()
    }
  }

  /**
   * The order matters: an open all-clothes panel is closed first, a processing task is exited
   * second, and only then does the editor's own back handling run.
   */
  override fun onBackPressed(): Boolean {
    if (allClothPanel.isAdded && allClothPanel.isVisible) {
      childFragmentManager.beginTransaction().hide(allClothPanel).commit()
      return true
    }
    if (fittingViewModel.isProcessing) {
      exitFitting()
      return true
    }
    return super.onBackPressed()
  }

  /**
   * For the home panel, 48 dp is added whenever the committed params hold a clip id. With a 600 px
   * default at density 3.0, the result is 600 + 144 = 744 px. Other actions use the measured
   * height of the assistant's current panel and fall back to the default when there is none.
   */
  override fun getActionPanelHeight(action: EditorAction): Int {
    return if (action == EditorAction.ACTION_HOME) {
      val id = fittingViewModel.committedParamsLive.value?.clip?.clipId
      getDefaultPanelHeight() + if (id != null) 48f.dp else 0
    } else {
      val panel: View? = findPanelAssistant()?.getCurrentPanel()
      panel?.measuredHeight ?: getDefaultPanelHeight()
    }
  }

  /**
   * Menu actions are ignored unless the page is the editor.
   */
  override fun onMenuAction(action: EditorAction) {
    if (getPageType() != PageType.EDITOR) {
      return
    }
    when (action) {
      EditorAction.ACTION_ROLE_LIST -> {
        val fl: FrameLayout = view?.findViewById<FrameLayout>(MoxieR.id.roleListPanel) ?: return
        // The role panel is shown only if its container exists and commitChildFragment returns
        // true.
        val inserted: Boolean = commitChildFragment(R.id.roleListPanel, EditorAction.ACTION_ROLE_LIST.desc, true, Companion::createRolePanel)
        if (!inserted) {
          return
        }
        findPanelAssistant()?.showPanel(fl, EditorAction.ACTION_ROLE_LIST)
      }
      EditorAction.ACTION_ROLE_ACTION -> {
        this@FittingRoomFragment.setPanelVisible(true)
      }
      EditorAction.ACTION_CLOTH_ACTION -> {
        this@FittingRoomFragment.setPanelVisible(true)
      }
      else -> {
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    (this.view?.findViewById<BlurBgFusionLoadingView?>(MoxieR.id.fusionLoadingView))?.eventListener = FittingRoomCallbackImpl(this)
    // Every observer below is tied to the view lifecycle owner, so it stops when the view is
    // destroyed and is registered again on the next onViewCreated.
    fittingViewModel.activeParamsLive.observe(getViewLifecycleOwner(), Observer { onTaskParamsChanged(it) })
    val executor = getMakeStatusLiveData()
    val observer = Observer<TaskStatus> { onTaskStatusChanged(it) }
    executor.observe(getViewLifecycleOwner(), observer)
    fittingViewModel.resultLive.observe(getViewLifecycleOwner(), Observer { onDisplayResult(it) })
    fittingViewModel.paramsPairLive.observe(getViewLifecycleOwner(), Observer { onRoleListChanged(it) })
    getPanelView()?.getViewTreeObserver()?.addOnPreDrawListener(FittingRoomPreDrawListener(this))
    // Runs once, as soon as the texture is ready, then detaches itself
    val eventObserver = object : Observer<Boolean> {
      override fun onChanged(ready: Boolean?) {
        if (ready == true) {
          // The clip passed in the arguments (else the first listed cloth) is applied only after the
          // texture is ready.
          lifecycleScope.launch {
            loadFittingRoomTask(this@FittingRoomFragment)
          }
          textureReadyLiveData.removeObserver(this)
        }
      }
    }
    // The default role from the arguments (else the first listed role) is made right away, without
    // waiting for the texture, and the clothes list takes its gender.
    lifecycleScope.launch {
      FittingRoomProfileCoroutine(this@FittingRoomFragment).invoke()
    }
    // If the texture is already ready when this observer attaches, LiveData delivers that current
    // value once the owner is active, so the task still loads.
    textureReadyLiveData.observe(getViewLifecycleOwner(), eventObserver)
  }

  /**
   * The all-clothes panel is added only the first time; later calls just show it again in the same
   * transaction.
   */
  override fun onPanelDismissed() {
    childFragmentManager.beginTransaction().apply {
      if (!allClothPanel.isAdded) {
        add(R.id.allClothPanel, allClothPanel, "tag_all_clothes")
      }
      show(allClothPanel).commit()
    }
  }

  fun selectClip(target: ClipTarget?, tagId: String?, tagName: String?) {
    // A null target, or one with a null or empty clipId, means clearing the clip: the current
    // params are re-made with clip = null (params without a clip make an empty result).
    if (target?.clipId.isNullOrEmpty()) {
      val taskParams = fittingViewModel.activeParamsLive.value
      if (taskParams != null) {
        // When there are no active params, clearing does nothing.
        fittingViewModel.make(taskParams.copy(clip = null), getPageType())
      }
    } else {
      // target is not null here, because a null target gives a null clipId and takes the first
      // branch.
      applyClipWithTag(target!!, tagId, tagName)
    }
  }

  override fun onItemSelected(tag: String) {
    onShareTarget(tag)
  }

  /**
   * Toggles the card's collected state: a liked card is collected with false, and an unliked one
   * with true.
   */
  override fun onCardLikeClick(cateId: String?, card: Card) {
    if (card.isLike) {
      clipCollectViewModel.collectClip(card.clipId, card.type, false)
    } else {
      clipCollectViewModel.collectClip(card.clipId, card.type, true)
    }
  }

  /**
   * The panel container shows only after initialization and on the editor page, and the share
   * result layout shows only on the result page.
   */
  override fun onPageChanged(prePageType: PageType, newPageType: PageType) {
    super.onPageChanged(prePageType, newPageType)
    view?.findViewById<FrameLayout?>(MoxieR.id.vgPanelContainer)?.let {
      it.visibility = if (isInitialized() && newPageType == PageType.EDITOR) View.VISIBLE else View.GONE
    }
    view?.findViewById<LinearLayout?>(MoxieR.id.vgEditorShareResult)?.let {
      it.visibility = if (newPageType == PageType.RESULT) View.VISIBLE else View.GONE
    }
  }

  /**
   * Does nothing when no panel assistant is found.
   */
  override fun onAction(action: EditorAction) {
    findPanelAssistant()?.showPanel(action)
  }

  /**
   * The role came from the list, so isUser is false.
   */
  override fun onRoleClick(item: ApiRoleProfile) {
    switchRole(item, false)
  }

  override fun onRoleDelete(item: ApiRoleProfile, clickView: ImageView) {
    val value = roleViewModel.pagedItemsLiveData.value
    val roleList = value?.first
    // The last remaining role cannot be deleted
    if (!roleList.isNullOrEmpty() && roleList.size > 1) {
      // Without a context no confirmation is shown. The delete step runs inside the
      // RoleSelectLambda block that is passed to reConfirm.
      context?.let { reConfirm(it, getDeleteTip(), R.string.common_delete, block = RoleSelectLambda(this, item)) }
    }
  }

  override fun onCardSelected(cateId: String, cateName: String, card: Card) {
    // The card is converted with the editor page source, and its category id and name travel along
    // as the tag.
    val target: ClipTarget = card.convertToTarget(PageSource.EDITOR)
    selectClip(target, cateId, cateName)
  }

  override fun onEffectSelected(item: Effect2DInfo?) {
  }

  override fun onActionSelected(item: ApiRoleAction) {
  }

  /**
   * The early return keeps the visibility update and onFittingReady from running again once
   * isInitialized() reports true.
   */
  override fun markInitialized() {
    if (isInitialized()) {
      return
    }
    Log.e("DEBUG", "initComplete")
    super.markInitialized()
    view?.findViewById<FrameLayout?>(MoxieR.id.vgPanelContainer)?.let {
      it.visibility = if (getPageType() == PageType.EDITOR) View.VISIBLE else View.GONE
    }
    this.onFittingReady()
  }

  /**
   * Only CANCELLED and FAILED statuses prune pendingTasks; other statuses leave it as it is.
   */
  private fun onTaskStatusChanged(status: TaskStatus?) {
    if (status == TaskStatus.CANCELLED || status == TaskStatus.FAILED) {
      pendingTasks.removeAll(ItemFlagSelector)
    }
  }

  /**
   * The role and clothes lists follow the active params, and null params clear the current item in
   * both.
   */
  private fun onTaskParamsChanged(params: ClothTaskParams?) {
    val clip: ClipTarget? = params?.clip?.target
    val role: ApiRoleProfile? = params?.roleInfo
    roleViewModel.setCurrentItem(role)
    clothesViewModel.setCurrentItem(clip)
  }

  /**
   * The result is handled in a coroutine on the fragment's lifecycleScope, which ends when the
   * fragment is destroyed.
   */
  private fun onDisplayResult(result: ClothDisplayResult?) {
    lifecycleScope.launch {
      fittingRoomResultCoroutine(this@FittingRoomFragment, result)
    }
  }

  /**
   * Runs the action at once when no task is processing; otherwise it waits in pendingTasks and runs
   * once the next result is shown.
   */
  fun postAction(action: () -> Unit) {
    // isProcessing is read at call time, so an action posted just after processing ends runs right
    // away.
    if (!fittingViewModel.isProcessing) {
      action()
    } else {
      pendingTasks.add(DelayExecutable("post_action", Runnable(action)))
    }
  }

  // When the newly selected role is no longer in the role list, fall back to the previous role or the first one
  private fun onRoleListChanged(roleSet: Pair<ClothTaskParams?, ClothTaskParams?>?) {
    // first holds the current params and second holds the previous ones.
    val roleNow = roleSet?.first?.roleInfo
    val roleBefore = roleSet?.second?.roleInfo
    // Nothing happens when either role is missing, when both roles are equal, or when the previous
    // role is a default role.
    if (roleNow != null && roleBefore != null && roleNow != roleBefore && !roleBefore.isDefaultRole) {
      val value = roleViewModel.pagedItemsLiveData.value
      val roleList = value?.first
      if (roleList.isNullOrEmpty() || !roleList.contains(roleBefore)) {
        // Example: with a list [A, B], a previous role C that is not in it, and a current role A,
        // the fallback is A. With a current role D, it is B's neighbour at the front, A. With an
        // empty list, it is null and nothing is made.
        val fallbackRole = when {
          roleList?.contains(roleNow) == true -> roleNow
          else -> roleList?.firstOrNull()
        }
        if (fallbackRole != null) {
          fittingViewModel.make(ClothTaskParams(enterParams, fallbackRole), getPageType())
        }
      }
    }
  }

  abstract fun showTag(tag: String)

  abstract fun onFittingReady()

  /**
   * The panel height in pixels from panelHeightPx.
   */
  override fun getEnterStartOffset(): Int = panelHeightPx

  override fun getEnterEndOffset(): Int = paddingNav

  abstract fun setPanelVisible(visible: Boolean)

  abstract suspend fun showDisplayResult(result: ClothDisplayResult?)

  /**
   * These four LiveData getters expose fittingViewModel's streams to the Editor base; the status
   * stream also drives onTaskStatusChanged.
   */
  override fun getMakeStatusLiveData(): LiveData<TaskStatus> = fittingViewModel.statusLive

  override fun getMakeFailedLiveData(): LiveData<MakeFailedMsg> = fittingViewModel.failedMsg

  override fun getRestTimeLiveData(): LiveData<Int> = fittingViewModel.progressLive

  override fun getCreateInfoLiveData(): LiveData<TaskCreateInfo> = fittingViewModel.secondaryResultLive

  /**
   * Passed as function references to commitChildFragment, which calls them to create the panels.
   */
  companion object {
    @JvmStatic
    fun createClothesPanel(): Fragment {
        return ClothesPanelV3()
    }

    @JvmStatic
    fun createRolePanel(): Fragment {
        val panel = RolePanel()
        // Tags the role panel with the role-list action before it is returned.
        CloseableSingleListPanel.setPanelAction(panel, EditorAction.ACTION_ROLE_LIST)
        return panel
    }
  }
}
