/*
 * A category presenter that passes null for both base constructor arguments and exposes one shared
 * fusion service instance through its companion.
 */
package com.zenmerex.moxie.fusion.presenter

import com.zenmerex.moxie.home.contract.CategoryContract
import base.app.feature.editor.api.FusionService
import base.network.service.retrofit.instance.RetrofitInstance

class EPCategoryPresenter protected constructor() : CategoryContract.Presenter(
    null, null
) {
    companion object {
        val fusionService: FusionService = RetrofitInstance.service(FusionService::class.java)
    }
}
