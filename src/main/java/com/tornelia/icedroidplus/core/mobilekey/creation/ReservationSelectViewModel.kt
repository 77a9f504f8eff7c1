/*
 * Loads the stored reservations into LiveData for a screen to observe. The load starts when the
 * ViewModel is built, and its subscription ends when the ViewModel is cleared.
 */
package com.tornelia.icedroidplus.core.mobilekey.creation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.keypr.android.logger.Logger
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowStatePersister
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * The signed-in guest's reservations, read once from the persister off the main thread.
 */
class ReservationSelectViewModel(
    application: Application,
    persister: MobileKeyFlowStatePersister,
    logger: Logger
) : AndroidViewModel(application) {
    private val subscriptions = CompositeDisposable()
    private val reservations = MutableLiveData<MutableList<Reservation>>()

    /**
     * Starting in init ties the read to the ViewModel's life, so a configuration change keeps the
     * loaded list. On error only a log line is written, and the LiveData keeps whatever it already
     * held.
     */
    init {
        persister.getAllReservations()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ reservations.value = it.toMutableList() }, { logger.e(TAG, "Reservations could not be read", it) })
            .addTo(subscriptions)
    }

    fun observeReservationsList(): LiveData<MutableList<Reservation>> = reservations

    /**
     * Disposing here stops a read still in flight from setting the value after the screen is gone.
     */
    override fun onCleared() {
        subscriptions.clear()
    }

    private companion object {
        const val TAG = "ReservationSelectViewModel"
    }
}
