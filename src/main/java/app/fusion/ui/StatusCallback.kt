/*
 * Callback for toggles, single selections, range selections under a sub-group label, and
 * confirmation.
 */
package app.fusion.ui

interface StatusCallback {
    fun onToggle(propertyPath: String?, enabled: Boolean)
    fun onSelect(propertyPath: String?)
    fun onRangeSelect(conditionFieldPath: String?, subGroupLabel: String)
    fun onConfirm()
}
