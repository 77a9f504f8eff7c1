/*
 * Session calls it on the main thread once per init, before that load's updated listeners.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

/**
 * Told once Session.init has loaded (or failed to load) the property and guest data.
 */
public interface OnSessionCreatedListener {
    void onSessionCreated(boolean loadedSuccessfully);
}
