package splash

/** The splash screen as its view model drives it: open the next screen, or report an error. */
interface SplashView {

    fun openMainScreen()

    fun openOnBoardingScreen()

    fun onError(it: Throwable?)
}
