/*
 * A fieldless event type handed, with its data map, to OnboardingListener.onEvent.
 */
package com.telrofen.welcome_sdk.data;

public class Event {
}
