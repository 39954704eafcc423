/*
 * Activity result contract that opens RoleGuideActivity with no input and returns the result code
 * paired with the role profile that RoleGuideActivity.getRoleProfile reads from the returned
 * intent, which may be null.
 */
package com.zenmerex.moxie.home.cardpreview.view

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.zenmerex.moxie.fusion.bean.ApiRoleProfile

import kotlin.Pair

class CardPreviewRoleGuideContract : ActivityResultContract<Void?, kotlin.Pair<Int, ApiRoleProfile?>>() {

    override fun createIntent(context: Context, input: Void?): Intent {
        return Intent(context, RoleGuideActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): kotlin.Pair<Int, ApiRoleProfile?> {
        return Pair(resultCode, RoleGuideActivity.getRoleProfile(intent))
    }

}
