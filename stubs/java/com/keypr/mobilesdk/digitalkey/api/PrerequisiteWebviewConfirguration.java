// Stand-in for the Keypr mobile key SDK's health prerequisite web view settings (the SDK is not
// served); the app only carries it in Reservation.
package com.keypr.mobilesdk.digitalkey.api;

import java.io.Serializable;

public class PrerequisiteWebviewConfirguration implements Serializable {
}
