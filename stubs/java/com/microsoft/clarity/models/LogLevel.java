// Stand-in for Microsoft Clarity's log level setting (not served here).
package com.microsoft.clarity.models;

/**
 * Of the SDK's log levels, only None is listed.
 */
public enum LogLevel { None }
