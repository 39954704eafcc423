/*
 * Dress target of type 258, labelled with the localized original-effect string, with originPath as
 * its preview URL.
 */
package com.zenmerex.moxie.fusion.bean

import app.core.base.globals.AppGlobals
import com.zenmerex.pep.R

open class OriginBeautyDress(originPath: String, selected: Boolean) : BeautyDressTarget(
    258,
    null,
    null,
    0,
    AppGlobals.context.getString(R.string.editor_original_effect),
    null, originPath, selected
)
