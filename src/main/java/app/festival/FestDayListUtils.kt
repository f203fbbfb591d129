package app.festival

import com.velrobex.calendardatamodel.model.FestDay

/** Tidies a list of festivals for display. */
object FestDayListUtils {

    /** Removes hidden festivals and repeats of one festival on the same day, keeping the list's order. */
    fun process(list: MutableList<FestDay>) {
        val seen = HashSet<String>()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val festDay = iterator.next()
            val title = festDay.festLabels.firstOrNull()?.title ?: festDay.imageName ?: ""
            if (!festDay.isVisible || !seen.add("${festDay.year}-${festDay.month}-${festDay.day}-$title")) {
                iterator.remove()
            }
        }
    }
}
