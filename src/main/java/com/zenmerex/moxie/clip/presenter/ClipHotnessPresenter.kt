/*
 * Declares a clip hotness presenter that passes a null lifecycle to BasePresenter and adds no
 * members.
 */
package com.zenmerex.moxie.clip.presenter

import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.clip.ClipHotnessContract

class ClipHotnessPresenter protected constructor(): BasePresenter(null), ClipHotnessContract.Presenter {
}
