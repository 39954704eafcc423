/*
 * Hosts the makeup preview fragment for one MakeupArgData and passes a picked ClipTarget back to
 * the screen that opened it. start packs the argument and a source label into the intent, and
 * initData hands both to a new MakeupPreviewFragment. A successful result for request code 155
 * becomes this screen's own result before it closes.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tellavo.framework.base.BaseActivity
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.pep.R

class MakeupPreviewActivity : BaseActivity() {

    companion object {
        fun start(context: Context,
                  argData: MakeupArgData,
                  fromSource: String = "goto",
                  requestCode: Int = -1) {
            val intent = Intent(context, MakeupPreviewActivity::class.java)
            // An Application context has no task to join, so starting from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("key_arg", argData)
            intent.putExtra("key_from_source", fromSource)
            // A result is asked for only when requestCode is 0 or more and the context is an
            // Activity. Otherwise the screen opens without one.
            if (requestCode >= 0) {
                if (context is Activity) {
                    context.startActivityForResult(intent, requestCode)
                } else {
                    context.startActivity(intent)
                }
            } else {
                context.startActivity(intent)
            }
        }

    }
    override fun getLayoutRes(): Int {
        return R.layout.activity_makeup_preview_container
    }

    override fun initView() {
    }

    override fun initData() {
        argData = intent.getParcelableExtra<MakeupArgData>("key_arg")!!
        // After recreation, the fragment manager restores the fragment already in the container,
        // so a new one is added only when the container is empty.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) addPreviewFragment()
    }

    lateinit var argData: MakeupArgData
    fun addPreviewFragment() {
        val fragment = MakeupPreviewFragment()
        val args = Bundle()
        args.putParcelable("key_arg_data", argData)
        // Falls back to "goto", the same default that start uses, when the source extra is absent.
        args.putString("key_arg_source", intent.getStringExtra("key_from_source") ?: "goto")
        fragment.arguments = args
        val transaction = supportFragmentManager.beginTransaction()
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.container, fragment, null,
            transaction.add(R.id.container, fragment))
        // Allows the commit even after state is saved, though the addition can then be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            155 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val target: ClipTarget? = data.getParcelableExtra("result_extract")
                    if (null != target) {
                        val intent = Intent().apply {
                            putExtra("result_extract", target)
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }
}
