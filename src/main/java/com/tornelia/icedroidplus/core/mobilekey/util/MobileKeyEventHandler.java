/*
 * Holds a set of hook methods for mobile-key events: account creation, reservation import, key
 * creation and use, check-in and check-out, screen displays that receive the current Activity, and
 * timings in milliseconds. A single static instance is exposed. Every method body here is empty,
 * so the calls do nothing unless setInstance installs a subclass that overrides them.
 */
package com.tornelia.icedroidplus.core.mobilekey.util;

import android.app.Activity;
import android.os.Bundle;

public class MobileKeyEventHandler {

    /**
     * Created eagerly, so getInstance returns a usable no-op handler before anything is installed.
     */
    private static MobileKeyEventHandler instance = new MobileKeyEventHandler();

    /**
     * Replaces the handler for every later getInstance call. There is no null check, so passing
     * null makes getInstance return null.
     */
    public static void setInstance(MobileKeyEventHandler handler) {
        instance = handler;
    }

    public static MobileKeyEventHandler getInstance() {
        return instance;
    }

    public void onCreateAccount() {

    }

    public void onReservationImported() {

    }

    public void onFloatingKeyTapped() {

    }

    public void onFloatingKeyCreated() {

    }

    public void onKeyCreated() {

    }

    public void onKeyUse() {

    }

    public void onRequestCheckIn() {

    }

    public void onSuccessfulCheckIn() {

    }

    public void onRequestCheckOut() {

    }

    public void onSuccessfulCheckOut() {

    }

    /**
     * Screen hooks receive the Activity being shown, so an override can act on that screen.
     */
    public void onAmenitiesListScreen(Activity currentActivity) {

    }

    public void onReservationManualImportLandingScreen(Activity currentActivity) {

    }

    public void onReservationManualImportByCodeScreen(Activity currentActivity) {

    }

    public void onReservationManualImportValidatePhoneScreen(Activity currentActivity) {

    }

    public void onReservationManualImportByPhoneScreen(Activity currentActivity) {

    }

    public void onRegistrationScreen(Activity currentActivity) {

    }

    public void onLoginScreen(Activity currentActivity) {

    }

    public void onReservationListScreen(Activity currentActivity) {

    }

    public void onReservationDetailsScreen(Activity currentActivity) {

    }

    public void onCreditCardScreen(Activity currentActivity) {

    }

    public void onExpeditedCheckInScreen(Activity currentActivity) {

    }

    public void onReservationFolioScreen(Activity currentActivity) {

    }

    public void onImportReservation() {

    }

    public void onValidatePhoneNumber() {

    }

    public void onClarityLogEventWithCrashlytics(Bundle bundle, String event) {

    }

    /**
     * Timing hooks take an int count of milliseconds.
     */
    public void onKeyCreationTime(int milliseconds) {

    }

    public void onCheckInTime(int milliseconds) {

    }

    public void onCheckOutTime(int milliseconds) {

    }

}
