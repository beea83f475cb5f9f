/*
 * Base view model with a loading flag that starts at false and a lazily created
 * CompositeSubscription. That subscription is handed to RequestUtils.unsubscribe in onCleared.
 */
package com.elrinix.app.podcast.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.elrinix.app.podcast.utils.RequestUtils
import rx.Subscription
import rx.subscriptions.CompositeSubscription

open class BaseViewModel(app: Application): AndroidViewModel(app) {

    private var disposables: CompositeSubscription? = null

    val loading = MutableLiveData<Boolean>(false)

    override fun onCleared() {
        disposables?.let { RequestUtils.unsubscribe(it) }
    }

    /**
     * Null subscriptions are ignored, and the composite is created on the first non-null one.
     */
    protected fun addDisposable(disposable: Subscription?) {
        disposable?.let {
            if (disposables == null) {
                disposables = CompositeSubscription()
            }

            disposables?.add(it)
        }
    }
}
