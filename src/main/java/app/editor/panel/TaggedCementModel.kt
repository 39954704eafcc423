/*
 * Makes a list model whose id is the hashCode of its tag, so equal tags give equal ids.
 */
package app.editor.panel

import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder

abstract class TaggedCementModel<T : CementViewHolder>(val tag: String) : CementModel<T>(tag.hashCode().toLong())
