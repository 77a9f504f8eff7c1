/*
 * The item type of the entry class's prepare-libs bus: SUCCESS or USER_CANCELLED.
 */
package com.telrofen.welcome_sdk.results;

public enum ResultCode {
    SUCCESS,
    USER_CANCELLED
}
