/*
 * Scales a view on both axes up to 108 percent and back in one animation. At 300 ms the peak comes
 * at about 150 ms, and the scale ends at 1.
 */
package display

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

object ViewAnimations {

    /** Grows the view a little and back, once, over the given milliseconds. */
    fun pulse(view: View, duration: Int) {
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f, 1f)
        ).setDuration(duration.toLong()).start()
    }
}
