package app.data

import app.model.CalendarCellItem

/** A month-grid cell as the data layer hands it out: the drawable cell item. */
typealias CalendarCell = CalendarCellItem
