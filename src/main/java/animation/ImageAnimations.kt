package animation

import android.view.View

/** Short view animations of the image screens. */
object ImageAnimations {

    /** Fades the zoom hint in, holds it, then fades it out again. */
    @JvmStatic
    fun showZoomAnimation(view: View) {
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setStartDelay(0).setDuration(400).withEndAction {
            view.animate().alpha(0f).setStartDelay(1500).setDuration(400).withEndAction {
                view.visibility = View.GONE
            }.start()
        }.start()
    }
}
