/*
 * Ad controller whose load always emits an AdLoadException with code -1, never an AdResult.
 */
package app.ad.fallback

import android.app.Activity
import io.reactivex.Observable

class NotSupportedAdLoader : AdController {

    override fun load(activity: Activity): Observable<AdResult> {
        return Observable.error(AdLoadException(-1, "not support"))
    }
}
