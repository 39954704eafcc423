/*
 * List row model for the add entry of the publish screen. It only supplies its layout and builds a
 * PublishMakeupAddItemHolder for it.
 */
package app.publish.adapter

import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.publish.model.PublishMakeupAddItemHolder
import com.zenmerex.pep.R

class AddItemModel : CementModel<PublishMakeupAddItemHolder>() {

        override fun getLayoutRes() = R.layout.list_item_publish_makeup_add_item

        override fun getViewHolderCreator() =
            CementAdapter.IViewHolderCreator<PublishMakeupAddItemHolder> { PublishMakeupAddItemHolder(it) }

}
