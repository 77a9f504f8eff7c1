/*
 * An empty interface with nothing to implement.
 */
package com.microsoft.clarity.l;

public interface UploadCallback {
}
