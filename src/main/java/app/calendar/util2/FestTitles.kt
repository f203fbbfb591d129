package app.calendar.util2

import com.velrobex.calendardatamodel.model.FestDay

/** The festival title for a locale tag, as getFestTitle in KotlinNameUtils.kt gives it (that file holds library internals and stays out of the build). */
object FestTitles {

    /** The first label whose localeName matches [tag] ignoring case, else the first label, else "". */
    @JvmStatic
    fun getFestTitle(festDay: FestDay, tag: String): String {
        for (label in festDay.festLabels) {
            if (label.localeName.equals(tag, ignoreCase = true)) {
                return label.title
            }
        }
        return if (festDay.festLabels.isNotEmpty()) festDay.festLabels[0].title else ""
    }
}
