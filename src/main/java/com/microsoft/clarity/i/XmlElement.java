/*
 * Links an EventState to an error listener; both are fixed when this package constructs it.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class XmlElement {
    final EventState eventState;
    final ErrorListener errorListener;

    XmlElement(EventState eventState, ErrorListener errorListener) {
        this.eventState = eventState;
        this.errorListener = errorListener;
    }
}
