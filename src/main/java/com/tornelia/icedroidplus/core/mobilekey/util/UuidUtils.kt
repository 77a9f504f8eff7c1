/*
 * Strips every hyphen, so a standard dashed UUID becomes 32 characters.
 */
package com.tornelia.icedroidplus.core.mobilekey.util

fun String.removeDashesFromUUID(): String = replace("-", "")
