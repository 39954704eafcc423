/*
 * Hosts FollowListFragment under a toolbar and keeps the following count in its title. After each
 * load, the fragment sets followCount through updateFollowCount. FollowNotifier events then move
 * it by one per follow or unfollow; the listener is registered in initData and removed in
 * onDestroy.
 */
package com.zenmerex.moxie.usercenter.view

import app.clip.FollowListener
import app.clip.FollowNotifier
import com.tellavo.framework.base.BaseToolbarActivity
import com.zenmerex.pep.R

class FollowListActivity : BaseToolbarActivity(), FollowListener{

    /**
     * Count shown in the title; updateFollowCount overwrites it only with positive values.
     */
    private var followCount = 0

    override fun getLayoutRes(): Int{
        return R.layout.activity_common_fragment
    }

    override fun initData(){
       FollowNotifier.addListener(this)
    }

    override fun initView(){
        initToolbar()
        setTitle(getString( R.string.relationship_follow))

        if( supportFragmentManager.findFragmentById(R.id.flContain) == null ){
            supportFragmentManager.beginTransaction().add(R.id.flContain, FollowListFragment()).commitNowAllowingStateLoss()
        }
    }

    override fun onDestroy(){
        FollowNotifier.removeListener(this)
        super.onDestroy()
    }

    /**
     * Example: with followCount 3, an unfollow gives 2 and a title ending "(2)"; from 1, an
     * unfollow gives 0 and the bare label.
     */
    override fun onFollowChanged(userid: String, follow: Boolean){
        if( follow ){
            followCount ++
        }
        else{
            followCount --
        }

        if( followCount > 0 ) {
            setTitle(getString(R.string.relationship_follow) + '(' + followCount + ')')
        }
        else{
            setTitle(getString( R.string.relationship_follow))
        }
    }

    companion object

    /**
     * Non-positive counts are ignored, so followCount keeps its earlier value when the reported
     * total is zero.
     */
    fun updateFollowCount(count:Int){
        if( count > 0 ){
            followCount = count
            setTitle(getString( R.string.relationship_follow) + "(" + count + ")" )
        }
    }
}
