/*
 * A SessionSource whose loadEvents maps a LoadContext and an event list to a list and may throw
 * LoadException.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.c.LoadException;

import java.util.ArrayList;

public interface SessionLoader extends SessionSource {
    ArrayList loadEvents(LoadContext context, ArrayList events) throws LoadException;
}
