/*
 * Controls an open grid template: selecting cells, toggling the outline and grid, and closing it.
 */
package com.talvetra.camerax.media.filter.template

interface IGridTemplateHandler {

  fun selectGrid(index: Int,callback: SelectTemplateGridCallback?)

  fun setGridVisibility(visible: Boolean,refresh:Boolean = false)

  fun setSelectFrameVisible(visible: Boolean)

  fun close()
}
