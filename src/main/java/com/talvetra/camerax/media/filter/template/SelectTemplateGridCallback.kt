/*
 * Receives the index of a newly selected grid cell; GridInfo may be null.
 */
package com.talvetra.camerax.media.filter.template

interface SelectTemplateGridCallback {

  fun onGridSelected(index: Int,grid: GridInfo?)

}
