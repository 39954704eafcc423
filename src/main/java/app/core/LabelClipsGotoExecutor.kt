package app.core

import android.content.Context
import android.text.TextUtils
import com.tellavo.framework.pageGoto.IGotoExecutor
import com.zenmerex.moxie.comment.view.LabelListActivity

/** pageGoto 执行器：label_clips。 */
class LabelClipsGotoExecutor : IGotoExecutor {
    override val action: String
        get() = "label_clips"

    override fun execute(context: Context, params: Map<String, String>) {
        // name and id are required (a link without them is ignored); empty or missing values
        // default to list_type 1, is_network 0 and type 1, and values that are not numbers throw
        // NumberFormatException.
        LabelListActivity.startLabelList(
            context,
            params["name"] ?: return,
            params["id"] ?: return,
            "goto",
            if (TextUtils.isEmpty(params["list_type"])) 1 else Integer.parseInt(
                params["list_type"]
            ),
            if (TextUtils.isEmpty(params["is_network"])) 0 else Integer.parseInt(
                params["is_network"]
            ),
            if (TextUtils.isEmpty(params["type"])) 1 else Integer.parseInt(params["type"])
        )
    }
}
