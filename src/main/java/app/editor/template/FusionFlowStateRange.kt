/*
 * Closed range of FusionFlowState compared by each value's code, so membership follows codes
 * rather than enum order.
 */
package app.editor.template

class FusionFlowStateRange(
    override val start: FusionFlowState,
    override val endInclusive: FusionFlowState
) : ClosedRange<FusionFlowState> {

    override fun contains(value: FusionFlowState): Boolean {
        return start.code <= value.code && value.code <= endInclusive.code
    }

    override fun isEmpty(): Boolean {
        return start.code > endInclusive.code
    }
}
