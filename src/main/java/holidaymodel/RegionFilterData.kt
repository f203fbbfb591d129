package holidaymodel

import uitext.UiText

/** The region chosen in the holiday screen's filter, with the name its button shows. */
data class RegionFilterData(val regionKey: String, val name: UiText)
