/*
 * Face target of type 258, labelled with the localized original-effect string, with originPath in
 * the cover slot.
 */
package com.zenmerex.moxie.fusion.bean

import app.core.base.globals.AppGlobals
import com.zenmerex.pep.R

open class OriginBeautyFace(originPath:String,selected: Boolean):BeautyFaceTarget(
    258,
    null,
    null,
    0,
    AppGlobals.context.getString(R.string.editor_original_effect),
    null,originPath,null,selected)
