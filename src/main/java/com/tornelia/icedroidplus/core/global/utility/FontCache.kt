/*
 * Loads typefaces from assets/fonts by file name and shares each loaded typeface across callers
 * through one map.
 */
package com.tornelia.icedroidplus.core.global.utility

import android.content.Context
import android.graphics.Typeface

private val fontCache = HashMap<String, Typeface?>()

/**
 * The font file of that name under assets/fonts, loaded once; null when there is none.
 */
fun getFontFromAssets(fontName: String?, context: Context): Typeface? {
    fontName ?: return null
    // The lock covers both the lookup and the load, so two threads asking for the same new font
    // create it once.
    return synchronized(fontCache) {
        fontCache.getOrPut(fontName) {
            try {
                Typeface.createFromAsset(context.assets, "fonts/$fontName")
            } catch (e: RuntimeException) {
                // A missing or unreadable file makes createFromAsset throw, and that becomes a
                // null result.
                null
            }
        }
    }
}
