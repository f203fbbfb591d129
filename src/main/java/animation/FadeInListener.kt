package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import callbacks.FadeInCallback

/** Shows the view when its fade-in starts and tells the callback when it ends. */
class FadeInListener(val view: View, val callback: FadeInCallback) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        callback.onFadeInEnd(view)
    }
}
