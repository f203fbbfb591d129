package solarterms

/** The solar-terms screen as its view model drives it: report a failed load. */
interface SolarTermsView {

    fun onError(it: Throwable?)
}
