/*
 * Shows the fragment's panoramaView by calling its show method.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment

private fun FittingRoom3DFragment.showFittingDialog() {
    panoramaView.show()
}
