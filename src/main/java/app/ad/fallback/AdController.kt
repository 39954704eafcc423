/*
 * Contract for ad loading: nothing comes back directly, and callers subscribe to the Observable
 * for the outcome.
 */
package app.ad.fallback

import android.app.Activity
import io.reactivex.Observable

/**
 * Loads an ad for the given activity; the result or an AdLoadException comes through the Observable.
 */
interface AdController {
    fun load(activity: Activity): Observable<AdResult>
}
