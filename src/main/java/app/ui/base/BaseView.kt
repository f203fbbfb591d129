package app.ui.base

/** A screen that can show that work is running. */
interface BaseView {
    fun showLoading()
}
