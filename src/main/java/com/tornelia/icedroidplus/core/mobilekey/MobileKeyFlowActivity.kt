/*
 * Drives the flow from the state LiveData of MobileKeyFlowActivityViewModel, mapping each event to
 * a fragment in mobileKeyFlowContainer, to sign-in, or to finish. Only a fresh start reads the
 * intent, so a recreated activity carries on from the existing view model instead of signing in
 * again. Sign-in runs through IceApp's iceKeyprGlue on an io thread and reports back through
 * authCompleted or startFlow. Fragments call back through the three listener interfaces, which
 * forward to the view model.
 */
package com.tornelia.icedroidplus.core.mobilekey

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.application.IceApp
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowActivityViewModel.MobileKeyActivityState
import com.tornelia.icedroidplus.core.mobilekey.creation.ReservationSelectFragment
import com.tornelia.icedroidplus.core.mobilekey.creation.UpsellAmenitiesListFragment
import com.tornelia.icedroidplus.core.mobilekey.creation.UpsellRequestDetailsViewFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * Hosts the mobile key flow: a deep link's token and invite code sign the guest in, then each
 * state of MobileKeyFlowActivityViewModel shows its screen (reservations, amenities and add-ons,
 * request history). The sign-in steps have no screens in this app: they close the flow back to
 * where it was opened from. Other states whose screens are not part of this app show none.
 */
class MobileKeyFlowActivity : AuthenticatedUserActivity(),
    UpsellAmenitiesListFragment.UpsellAmenitiesListFragmentListener,
    UpsellRequestDetailsViewFragment.UpsellRequestDetailsViewFragmentListener,
    ReservationSelectFragment.OnAddonClickListener {

    /**
     * ReservationSelectFragment gets this same instance through
     * ViewModelProvider(requireActivity()), so its calls reach the states observed here.
     */
    lateinit var viewModel: MobileKeyFlowActivityViewModel
        private set
    /**
     * Holds the sign-in subscription; it is cleared in onDestroy so no callback touches a
     * destroyed activity.
     */
    private val subscriptions = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mobile_key_flow)
        // The factory passes in the application and the shared state persister. ViewModelProvider
        // calls it only when no view model exists yet, so a rotated activity keeps its existing
        // view model and state.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MobileKeyFlowActivityViewModel(application, IceApp.get(application).iceKeyprGlue.mobileKeyStatePersister) as T
        })[MobileKeyFlowActivityViewModel::class.java]
        // Only events whose content comes back non-null reach show.
        viewModel.state.observe(this) { event -> event.getContentIfNotHandled()?.let(::show) }
        // On recreation savedInstanceState is non-null, so the deep link is not signed in again
        // and the fragment manager restores the screen that was shown.
        if (savedInstanceState == null) {
            val token = intent.getStringExtra("token")
            val inviteCode = intent.getStringExtra("invite_code")
            // A deep-link sign-in needs both extras; with either one missing the flow starts
            // through startFlow.
            if (token != null && inviteCode != null) viewModel.authDeepLink(token, inviteCode) else viewModel.startFlow()
        }
    }

    override fun onDestroy() {
        subscriptions.clear()
        super.onDestroy()
    }

    private fun show(state: MobileKeyActivityState) {
        // ReservationSelectScreen is the root and stays off the back stack, so Back from it leaves
        // the activity. Every other screen is stacked, so Back returns to the previous one. The
        // add-ons and selection states open the same amenities list as the single-reservation
        // state, but with an empty mode instead of singleReservation.
        when (state) {
            is MobileKeyActivityState.AuthDeepLinkScreen -> signIn(state.token, state.inviteCode)
            is MobileKeyActivityState.ReservationSelectScreen -> showScreen(ReservationSelectFragment(), false)
            is MobileKeyActivityState.UpsellAmenitiesListScreen ->
                showScreen(UpsellAmenitiesListFragment.createForReservationWithId(state.reservationId, "singleReservation"), true)
            is MobileKeyActivityState.UpsellAddonsListScreen ->
                showScreen(UpsellAmenitiesListFragment.createForReservationWithId(state.reservationId, ""), true)
            is MobileKeyActivityState.UpsellSelectionViewFragmentScreen ->
                showScreen(UpsellAmenitiesListFragment.createForReservationWithId(state.reservationId, ""), true)
            is MobileKeyActivityState.OnConfirmAmenities ->
                showScreen(UpsellRequestDetailsViewFragment.createForReservationWithId(state.reservationId, ""), true)
            is MobileKeyActivityState.UpsellRequestDetailsViewFragmentScreen ->
                showScreen(UpsellRequestDetailsViewFragment.createForReservationWithId(state.reservation.id, ""), true)
            // Any state not matched here leaves the current screen as it is.
            MobileKeyActivityState.LandingScreen, MobileKeyActivityState.AuthScreen,
            MobileKeyActivityState.LoginScreen, MobileKeyActivityState.WelcomeScreen -> finish()
            else -> {}
        }
    }

    private fun signIn(token: String, inviteCode: String) {
        val progress = findViewById<View>(R.id.mobileKeyFlowProgress)
        // The progress view stays visible until one of the two outcomes hides it.
        progress.visibility = View.VISIBLE
        // Subscribing on io and observing on the main thread keeps the network work off the UI
        // thread. The view and Toast calls in both callbacks then run on the UI thread.
        IceApp.get(this).iceKeyprGlue.signIn(token, inviteCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                progress.visibility = View.GONE
                // On success the view model takes over. On failure the error text is shown and the
                // flow restarts through startFlow.
                viewModel.authCompleted()
            }, { error ->
                progress.visibility = View.GONE
                Toast.makeText(this, error.message, Toast.LENGTH_LONG).show()
                viewModel.startFlow()
            })
            .addTo(subscriptions)
    }

    private fun showScreen(fragment: Fragment, addToBackStack: Boolean) {
        // replace removes whatever fragment is in the container, so only one flow screen is
        // attached at a time.
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.mobileKeyFlowContainer, fragment)
        // A null name means the entry can only be popped in order, never by name.
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun confirmAmenities(reservationId: String) {
        // The amenities screen is popped before the details are requested, so the details screen
        // does not stack on top of the list it confirms.
        supportFragmentManager.popBackStack()
        viewModel.onConfirmAmenities(reservationId)
    }

    /**
     * These fragment callbacks pass the chosen reservation id to the view model, which decides the
     * next screen.
     */
    override fun upsellSelectionSelected(reservationId: String) {
        viewModel.onUpsellSelectionSelected(reservationId)
    }

    override fun onAddonClick(reservationId: String) {
        viewModel.onAddonsRequested(reservationId)
    }
}
