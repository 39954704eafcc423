/*
 * Rx observer that adds each subscription to the activity's disposables and writes every emitted
 * value, cast to Boolean, into activity.hasData. It ignores completion and errors.
 */
package app.cardpreview.callback

import com.zenmerex.moxie.home.cardpreview.view.CardShowListActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CardShowListObserver constructor(private val activity: CardShowListActivity) : Observer<Any> {
  override fun onComplete() {
  }

  override fun onSubscribe(d: Disposable) {
    activity.disposables.add(d)
  }

  override fun onNext(t: Any) {
    activity.hasData = t as Boolean
  }

  override fun onError(e: Throwable) {
  }
}
