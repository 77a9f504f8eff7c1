/*
 * Formats the string resource with its arguments only when resolve is called, so the context
 * passed in decides the language.
 */
package display

import android.content.Context
import androidx.annotation.StringRes

class FormattedText(@StringRes private val id: Int, private vararg val args: Any?) : LocalizableText {
    override fun resolve(context: Context): CharSequence? = context.getString(id, *args)
}
