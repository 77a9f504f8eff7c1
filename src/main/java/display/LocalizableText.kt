/*
 * FormattedText implements it with a resource id and arguments.
 */
package display

import android.content.Context

/**
 * A text that is resolved against the context's resources when it is shown.
 */
interface LocalizableText {
    fun resolve(context: Context): CharSequence?
}
