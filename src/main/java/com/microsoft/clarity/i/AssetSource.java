/*
 * An empty interface that declares no methods.
 */
package com.microsoft.clarity.i;

public interface AssetSource {
}
