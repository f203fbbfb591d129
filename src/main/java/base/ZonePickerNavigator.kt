package base

/** Navigator of the zone picker screen; the screen needs nothing from its view model beyond the list. */
interface ZonePickerNavigator
