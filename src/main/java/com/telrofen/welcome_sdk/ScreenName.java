/*
 * A single-constant enum of screen names; PREPARE_LIBS is its only value.
 */
package com.telrofen.welcome_sdk;

public enum ScreenName {
    PREPARE_LIBS
}
