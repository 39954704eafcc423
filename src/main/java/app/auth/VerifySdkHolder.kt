/*
 * Process-wide singleton holding one optional VerifySdkApi, null until some code assigns it.
 */
package app.auth

internal object VerifySdkHolder {

    var listener: VerifySdkApi? = null

}
