/*
 * Decides which screen the mobile key activity shows by posting Event-wrapped
 * MobileKeyActivityState values to a LiveData that the activity observes. Milestones in the flow
 * (account creation, auth, welcome, login) are also written through MobileKeyFlowStatePersister,
 * so startFlow can reopen the saved step later. Reservation, deep-link and upsell screens are only
 * posted and never saved. Rx work is collected in one CompositeDisposable that is cleared in
 * onCleared. Most methods set stateData.value directly, so they must be called on the main thread.
 */
package com.tornelia.icedroidplus.core.mobilekey

import android.app.Application
import android.app.NotificationManager
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.tornelia.icedroidplus.core.application.IceApp
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowStatePersister.MobileKeyFlowState
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowStatePersister.MobileKeyFlowState.*
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation
import com.tornelia.icedroidplus.core.mobilekey.util.Event

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class MobileKeyFlowActivityViewModel(
        application: Application,
        private val statePersister: MobileKeyFlowStatePersister
) : AndroidViewModel(application) {

    /**
     * Holds the subscriptions from startFlow and keyWasCreated so they are disposed when the
     * ViewModel is cleared; logout's SDK teardown is not added here.
     */
    private val subscriptions = CompositeDisposable()

    private val stateData = MutableLiveData<Event<MobileKeyActivityState>>()
    /**
     * Exposes stateData as read-only LiveData, so only this class can change the screen.
     */
    val state: LiveData<Event<MobileKeyActivityState>>
        get() = stateData

    fun startFlow() {
        // Maps the saved step to its screen. Because the when is used as an expression, any new
        // MobileKeyFlowState value needs a branch here before this compiles.
        statePersister.getState()
                .subscribe { state ->
                    stateData.value = when(state) {
                        LANDING -> Event(MobileKeyActivityState.LandingScreen)
                        ACCOUNT_CREATION -> Event(MobileKeyActivityState.AuthScreen)
                        LOGIN -> Event(MobileKeyActivityState.LoginScreen)
                        RESERVATION_SELECT -> Event(MobileKeyActivityState.ReservationSelectScreen)
                        WELCOME -> Event(MobileKeyActivityState.WelcomeScreen)
                    }
                }
                .addTo(subscriptions)
    }

    /**
     * Posts AuthScreen first and then saves ACCOUNT_CREATION, so a later startFlow reopens
     * AuthScreen.
     */
    fun keyCreationAccepted() {
        stateData.value = Event(MobileKeyActivityState.AuthScreen)
        statePersister.saveState(ACCOUNT_CREATION)
    }

    fun welcomeOnboard() {
        stateData.value = Event(MobileKeyActivityState.WelcomeScreen)
        statePersister.saveState(MobileKeyFlowStatePersister.MobileKeyFlowState.WELCOME)
    }

    /**
     * Saving RESERVATION_SELECT is exactly what isAuthCompleted checks for.
     */
    fun authCompleted() {
        stateData.value = Event(MobileKeyActivityState.ReservationSelectScreen)
        statePersister.saveState(RESERVATION_SELECT)
    }

    /**
     * Nothing is saved here, so a restart through startFlow will not bring this screen back.
     */
    fun authDeepLink(token: String, inviteCode: String) {
       stateData.value = Event(MobileKeyActivityState.AuthDeepLinkScreen(token, inviteCode))
    }

    /**
     * Returns true only when the saved step is exactly RESERVATION_SELECT; for example, a saved
     * LOGIN or WELCOME yields false.
     */
    fun isAuthCompleted(): Single<Boolean> {
        return statePersister.getState()
                .map {
                    it == RESERVATION_SELECT
                }
    }

    /**
     * Saves LOGIN without posting a screen, so the next startFlow opens LoginScreen.
     */
    fun registrationCompleted() {
        statePersister.saveState(LOGIN)
    }

    fun showReservationSelectionScreen() {
        thereIsUpcomingReservation()
    }

    fun thereIsUpcomingReservation() {
        stateData.value = Event(MobileKeyActivityState.ReservationSelectScreen)
    }

    fun reservationManualImportSelected() {
        stateData.value = Event(MobileKeyActivityState.ReservationManualImportScreen)
    }

    fun onReservationSelected(reservationId: String) {
        stateData.value = Event(MobileKeyActivityState.ReservationDetailsScreen(reservationId))
    }

    /**
     * Loads the reservation on the io scheduler and posts the result on the main thread. On
     * success it shows KeyScanningScreen, with a null roomNumber turned into "". The error
     * callback and the empty-completion callback both fall back to ReservationSelectScreen.
     */
    fun keyWasCreated(reservationId: String) {
        statePersister.getReservation(reservationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { reservationData ->
                            stateData.value = MobileKeyActivityState.KeyScanningScreen(
                                    reservationData.id,
                                    reservationData.isAssaAbloyLock,
                                    reservationData.roomNumber.orEmpty()
                            ).run {
                                Event(this)
                            }
                        },
                        {
                            stateData.value = Event(MobileKeyActivityState.ReservationSelectScreen)
                        },
                        {
                            stateData.value = Event(MobileKeyActivityState.ReservationSelectScreen)
                        }
                )
                .addTo(subscriptions)
    }

    fun onAmenitiesRequested(reservationId: String) {
        stateData.value = Event(MobileKeyActivityState.UpsellAmenitiesListScreen(reservationId))
    }

    fun onConfirmAmenities(reservationId: String) {
        stateData.value = Event(MobileKeyActivityState.OnConfirmAmenities(reservationId))
    }

    fun onAddonsRequested(reservationId: String) {
        stateData.value = Event(MobileKeyActivityState.UpsellAddonsListScreen(reservationId))
    }

    fun viewRequests(reservation: Reservation) {
        stateData.value = Event(MobileKeyActivityState.UpsellRequestDetailsViewFragmentScreen(reservation))
    }

    fun onUpsellSelectionSelected(reservationId: String) {
        stateData.value = Event(MobileKeyActivityState.UpsellSelectionViewFragmentScreen(reservationId))
    }

    fun shouldHideBreadcrumbs(): Boolean = statePersister.shouldHideBreadcrumbs

    /**
     * The SDK teardown runs in the background, ignores errors and is not awaited. Notifications
     * are cancelled, LoginScreen is posted and LOGIN is saved, then onSuccess fires, possibly
     * before the teardown has finished.
     */
    fun logout(logoutListener: AuthenticatedUserActivity.LogoutListener) {
        IceApp.get(getApplication<Application>())
                .iceKeyprGlue
                .destroySdk()
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .onTerminateDetach()
                .subscribe()
        (getApplication<Application>().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        stateData.value = Event(MobileKeyActivityState.LoginScreen)
        statePersister.saveState(MobileKeyFlowState.LOGIN)
        logoutListener.onSuccess()
    }

    /**
     * clear() disposes every collected subscription but leaves the container usable.
     */
    override fun onCleared() {
        subscriptions.clear()
    }

    /**
     * The type string is the identity of each screen. The object states compare by that string
     * through this equals, while the data classes generate their own equals from their properties.
     */
    sealed class MobileKeyActivityState(val type: String) {
        override fun equals(other: Any?): Boolean = type == (other as? MobileKeyActivityState)?.type

        object LandingScreen : MobileKeyActivityState("LandingScreen")
        object AuthScreen : MobileKeyActivityState("AuthScreen")
        object LoginScreen : MobileKeyActivityState("LoginScreen")
        object ReservationSelectScreen : MobileKeyActivityState("ReservationSelectScreen")
        object WelcomeScreen : MobileKeyActivityState("WelcomeScreen")
        object ReservationManualImportScreen : MobileKeyActivityState("ReservationManualImportScreen")
        //Upsell Screens
        data class UpsellAmenitiesListScreen(val reservationId: String) : MobileKeyActivityState("UpsellAmenitiesListScreen")
        data class UpsellAddonsListScreen(val reservationId: String) : MobileKeyActivityState("UpsellAmenitiesListScreen")
        data class UpsellRequestDetailsViewFragmentScreen(val reservation: Reservation) : MobileKeyActivityState("UpsellRequestDetailsViewFragmentScreen")
        data class UpsellSelectionViewFragmentScreen(val reservationId: String) : MobileKeyActivityState("UpsellSelectionViewFragmentScreen")
        data class AuthDeepLinkScreen(val token: String, val inviteCode: String) : MobileKeyActivityState("AuthDeepLinkScreen")
        data class ReservationDetailsScreen(val reservationId: String) : MobileKeyActivityState("ReservationDetailsScreen")
        data class OnConfirmAmenities(val reservationId: String) : MobileKeyActivityState("ReservationDetailsScreen")
        /**
         * By the time keyWasCreated builds this state, roomNumber is never null because orEmpty
         * has already been applied.
         */
        data class KeyScanningScreen(
                val reservationId: String,
                val isAssaAbloy: Boolean,
                val roomNumber: String
        ) : MobileKeyActivityState("KeyScanningScreen")
    }
}
