/*
 * Shows the publisher unit's loading dialog each time it is invoked.
 */
package app.fusion.ui

import com.zenmerex.moxie.fusion.view.DressShowPublisherUnit

class DressShowPublisherShowAction(
    private val unit: DressShowPublisherUnit
) {
    operator fun invoke() {
        unit.loadingDialog.show()
    }
}
