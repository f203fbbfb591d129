package hb

/** One event mark of the events screen's month calendar: the event title, its day start time and its colour. */
data class a_2(val title: String?, val timeInMillis: Long, val color: Int)
