/*
 * A single-constant enum whose only value is UNDEFINED.
 */
package com.telrofen.welcome_sdk.modules;

public enum Modules {
    UNDEFINED
}
