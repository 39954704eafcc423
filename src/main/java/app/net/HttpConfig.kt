package app.net

/**
 * Where the app's API server is. [host] is the one setting for its address: taken from the system
 * property `moxie.api.host` when that is set (a test points the app at a local server this way),
 * or set directly before the first request.
 */
object HttpConfig {

    @JvmStatic
    var host: String = System.getProperty("moxie.api.host") ?: "https://api.service-a.example"

    /** Requests for fitting are sent without the account's kick-off handling while this is on. */
    @JvmField
    var useFitHost = false
}
