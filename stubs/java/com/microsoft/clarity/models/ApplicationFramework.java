// Stand-in for Microsoft Clarity's application framework setting (not served here).
package com.microsoft.clarity.models;

/**
 * Of the SDK's framework values, only Native is listed.
 */
public enum ApplicationFramework { Native }
