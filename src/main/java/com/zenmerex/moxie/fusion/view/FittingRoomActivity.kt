/*
 * Hosts the fitting-room editor and chooses its fragment from launch params carried in the Intent.
 * createIntent strips 2D and 3D actions whose actionId is null or empty before packing the params;
 * onCreate reads them back, builds a 2D or 3D fragment from roleType, and adds it under the
 * "fitting_room" tag unless one is already there. The id of the role last emitted by RoleViewModel
 * is kept and, when the activity is destroyed, passed to roleFetchCoroutine.
 */
package com.zenmerex.moxie.fusion.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.fusion.ui.roleFetchCoroutine
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import com.zenmerex.moxie.fusion.bean.FittingRoomLaunchParams
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.presenter.RoleViewModel
import com.zenmerex.pep.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FittingRoomActivity : EditorActivity<FittingRoomFragment>() {
  private val roleViewModel by viewModels<RoleViewModel>()


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // A restored instance is closed instead of being rebuilt
    if (savedInstanceState != null) {
      finish()
      return
    }

    // Without "launch_params" in the Intent no fragment is added, though the role observer below
    // is still registered.
    intent?.getParcelableExtra<FittingRoomLaunchParams>("launch_params")?.also {
      val roleType = it.roleType
      val defaultRole = it.defaultRole
      val defaultTarget = it.clipTarget
      val categoryEntrance = it.clothEnterSource

      // The 2D fragment also gets an Effect2DInfo built from the template and 2D action; the 3D
      // fragment gets only the 3D action.
      val editorFragment = when (roleType) {
        RoleType.RT2D -> FittingRoom2DFragment.createFragment(
            defaultTarget,
            defaultRole,
            categoryEntrance,
            Effect2DInfo(
                it.template,
                it.action2d
            )
        )
        RoleType.RT3D -> FittingRoom3DFragment.create(
            defaultTarget,
            defaultRole,
            categoryEntrance,
            it.action3d
        )
      }

      // Adds the fragment only when none with the "fitting_room" tag exists, so no second editor
      // is stacked.
      if (getEditor() == null) {
        supportFragmentManager.beginTransaction()
            .add(R.id.fitting_room_container, editorFragment, "fitting_room")
            .commit()
      }
    }

    roleViewModel.itemLiveData.observe(this, {
      // A null emission clears the stored id, so no fetch is started on destroy.
      roleId = it?.id
    })
  }

  private var roleId: String? = null

  override fun onDestroy() {
    roleId?.let {
      // GlobalScope is not tied to this activity, so the coroutine keeps running after the
      // activity is gone.
      GlobalScope.launch {
        roleFetchCoroutine(it)
      }
    }
    super.onDestroy()
  }

  override fun getLayoutRes(): Int =
    R.layout.activity_fitting_room

  /**
   * Returns null when no fragment has the tag or it is not a FittingRoomFragment.
   */
  override fun getEditor(): FittingRoomFragment? =
    supportFragmentManager.findFragmentByTag("fitting_room") as? FittingRoomFragment

  companion object {

    fun createIntent(context: Context, launchParams: FittingRoomLaunchParams): Intent {
      var newAction2d = launchParams.action2d
      var newAction3d = launchParams.action3d
      // Actions without an id are dropped from the launch params
      if (newAction2d?.actionId.isNullOrEmpty()) {
        newAction2d = null
      }
      if (newAction3d?.actionId.isNullOrEmpty()) {
        newAction3d = null
      }
      return Intent(context, FittingRoomActivity::class.java).apply {
        // copy keeps every other field; e.g. an action2d with actionId "" arrives as null while
        // action3d with a real id is kept.
        putExtra("launch_params", launchParams.copy(
            action2d = newAction2d,
            action3d = newAction3d
        ))
      }
    }
  }
}
