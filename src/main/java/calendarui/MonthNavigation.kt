package calendarui

/** The shown month (1-12) and the labels and availability of the previous and next month buttons. */
data class MonthNavigation(
    val year: Int,
    val month: Int,
    val previousLabel: String,
    val nextLabel: String,
    val hasPrevious: Boolean,
    val hasNext: Boolean,
)
