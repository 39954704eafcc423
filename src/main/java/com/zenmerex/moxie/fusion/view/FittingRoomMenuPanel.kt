/*
 * Builds the fitting-room menu panel, which holds one role entry whose icon and label depend on a
 * RoleType passed in through the fragment arguments. newInstance stores the role type, and
 * onViewCreated reads it back and restores a per-role "used" flag from app key-value storage. A
 * click sends ACTION_ROLE_LIST to the host's ActionHandler. Two activity-scoped LiveData streams
 * from EditorPanelActionViewModel hide and show the entry, and the flag is saved the first time
 * the role list is opened.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import app.fusion.task.EditorAction
import app.fusion.ui.EditorActionMarker
import com.tellavo.framework.storage.sp.KV
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.presenter.EditorPanelActionViewModel
import com.zenmerex.moxie.fusion.presenter.FittingRoomViewModel
import com.zenmerex.pep.R

class FittingRoomMenuPanel:EditorFragment<FittingRoomMenuPanel.ActionHandler>(ActionHandler::class.java) {

    companion object {
        fun newInstance(roleType: RoleType):FittingRoomMenuPanel{
            val panel = FittingRoomMenuPanel()
            val args = panel.arguments ?: Bundle()
            // The key "arg_role_type" must match the one read in onViewCreated, or the panel falls
            // back to the 2D role.
            args.putSerializable("arg_role_type",roleType)
            panel.arguments = args
            return panel
        }
    }

    interface ActionHandler:EditorActionMarker{
        fun onMenuAction(action:EditorAction)
    }


    private val viewModel by activityViewModels<FittingRoomViewModel>()

    private val actionViewModel by activityViewModels<EditorPanelActionViewModel>()


    override fun getLayout(): Int {
        return R.layout.panel_fitting_room_menu
    }

    override fun initView(contentView: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument or a value of another type falls back to RT2D, so a panel created
        // without newInstance shows the 2D entry.
        val roleType = arguments?.get("arg_role_type") as? RoleType ?: RoleType.RT2D

        val menuRole = requireView().findViewById<EditorMenuItem>(R.id.menuRole)
        // The key ends in roleType.desc, so 2D and 3D each keep their own used flag.
        menuRole.used = KV.getAppBool("fitting_room_menu_role_used_${roleType.desc}",false)
        if(roleType == RoleType.RT3D){
            menuRole.icon = R.drawable.ic_selector_editor_menu_3d_role
            menuRole.text = getString(R.string.editor_menu_3d_role)
        } else {
            menuRole.icon = R.drawable.ic_selector_editor_menu_2d_role
            menuRole.text = getString(R.string.editor_menu_2d_role)
        }
        menuRole.setOnClickListener {
            transaction?.onMenuAction(EditorAction.ACTION_ROLE_LIST)
        }

        // Any home action other than ACTION_HOME hides the entry, and only the current-action
        // stream below shows it again once it reaches ACTION_HOME.
        actionViewModel.getHomeAction().observe(viewLifecycleOwner){action->
            if(action != EditorAction.ACTION_HOME){
                menuRole.isVisible = false
            }

            if(action == EditorAction.ACTION_ROLE_LIST){
                // The check keeps storage from being written again each time the role list is
                // reopened.
                if(!menuRole.isUsed()){
                    KV.saveAppValue("fitting_room_menu_role_used_${roleType.desc}",true)
                    menuRole.used = true
                }
            }

        }

        actionViewModel.getCurrentAction().observe(viewLifecycleOwner){ action->
            if(action == EditorAction.ACTION_HOME){
                menuRole.isVisible = true
            }
        }

    }





}
