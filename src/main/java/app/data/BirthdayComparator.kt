package app.data

import com.velrobex.calendardatamodel.model.birthday.Birthday

/** Orders birthdays by their yyyyMMdd date key, then by name. */
class BirthdayComparator : Comparator<Birthday> {
    override fun compare(o1: Birthday, o2: Birthday): Int {
        val byDate = o1.dateKey.compareTo(o2.dateKey)
        return if (byDate != 0) byDate else o1.content.compareTo(o2.content)
    }
}
