/*
 * Declares an empty public class with no fields or behaviour.
 */
package com.telrofen.welcome_sdk.results;

public class SelfieScanResult {
}
