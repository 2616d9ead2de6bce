/*
 * Collects subscriptions in one CompositeDisposable shared through this singleton. Both methods
 * ignore null, so a caller may pass a subscription that was never made.
 */
package com.video.base.bus

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Keeps event-bus subscriptions; removing one also disposes it. */
object RxBusHelper {
    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable?) {
        if (disposable != null) disposables.add(disposable)
    }

    fun removeDisposable(disposable: Disposable?) {
        if (disposable != null) disposables.remove(disposable)
    }
}
