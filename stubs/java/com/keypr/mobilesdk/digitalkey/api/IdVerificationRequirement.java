// Stand-in for the Keypr mobile key SDK's ID verification requirement (the SDK is not served).
package com.keypr.mobilesdk.digitalkey.api;

public enum IdVerificationRequirement {
    NOT_REQUIRED,
    REQUIRED
}
