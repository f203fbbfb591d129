package app.download

/** Fetches the solar terms of a year as JSON strings, one per term. */
interface SolarTermsSource {
    fun fetchSolarTerms(year: Int, accessToken: String): List<String>
}
