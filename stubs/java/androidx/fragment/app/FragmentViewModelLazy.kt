// Stand-in for androidx.fragment:fragment-ktx's Fragment.viewModels(): fragment-ktx 1.4.1 is not
// served, and the served versions need a later fragment than this build's.
package androidx.fragment.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Takes none of fragment-ktx's optional owner or factory producers.
 */
inline fun <reified VM : ViewModel> Fragment.viewModels(): Lazy<VM> =
    lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(this)[VM::class.java] }
