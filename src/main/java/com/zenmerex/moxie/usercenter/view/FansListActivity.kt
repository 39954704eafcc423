/*
 * Hosts FanListFragment in the shared single-fragment layout under a toolbar titled with the
 * follower label, and appends the follower count to that title when the fragment reports one.
 */
package com.zenmerex.moxie.usercenter.view

import android.content.Context
import android.content.Intent
import com.tellavo.framework.base.BaseToolbarActivity
import com.zenmerex.pep.R

class FansListActivity : BaseToolbarActivity(){
    override fun getLayoutRes(): Int{
        return R.layout.activity_common_fragment
    }

    override fun initView(){

        initToolbar()
        setTitle(getString( R.string.relationship_follower))

        // Adds the fragment only when the container is empty, so a recreated activity reuses the
        // restored fragment instead of stacking a second; commitNowAllowingStateLoss applies it at
        // once even after state is saved.
        if (supportFragmentManager.findFragmentById(R.id.flContain) == null) {
            supportFragmentManager.beginTransaction().add(R.id.flContain, FanListFragment()).commitNowAllowingStateLoss()
        }
    }

    fun updateFollowerCount(count:Int){
        // A count of zero or less leaves the title unchanged; 5 gives the label followed by "(5)".
        if( count > 0 ){
            setTitle(getString( R.string.relationship_follower) + "(" + count + ")")
        }
    }

    companion object {
       fun start(context: Context){
           val intent = Intent(context, FansListActivity::class.java)
           context.startActivity( intent )
       }
   }

}
