package callbacks

import android.view.View

/** End of a fade-in: the view is left fully opaque, also when the animation was cut short. */
class FadeInCallback {

    fun onFadeInEnd(view: View) {
        view.alpha = 1f
    }
}
