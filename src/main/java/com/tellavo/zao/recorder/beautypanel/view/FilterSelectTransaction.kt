/*
 * Callbacks for a filter picker: a click with a same-item flag, confirming a chosen model, and
 * cancel.
 */
package com.tellavo.zao.recorder.beautypanel.view

import com.tellavo.zao.recorder.beautypanel.model.BeautyModel

interface FilterSelectTransaction {
    fun onFilterClicked(position: Int, model: BeautyModel, isSameClick: Boolean)

    fun onFilterConfirm(position: Int, model: BeautyModel)

    fun onFilterCancel()
}
