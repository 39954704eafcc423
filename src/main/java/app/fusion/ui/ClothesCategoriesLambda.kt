/*
 * On a successful categories result, passes only the normal categories to the fragment's adapter;
 * no other part of the payload is read here.
 */
package app.fusion.ui

import com.tellavo.framework.bean.APIResultState
import com.zenmerex.moxie.fusion.bean.ApiEditorCategories
import com.zenmerex.moxie.fusion.view.ClothesPanelDialogFragment

class ClothesCategoriesLambda(private val fragment: ClothesPanelDialogFragment) :
    Function1<APIResultState.Success<ApiEditorCategories>, Unit> {
    override fun invoke(it: APIResultState.Success<ApiEditorCategories>) {
        val data = it.data
        this.fragment.setAdapter(data.normalCategories)
    }
}
