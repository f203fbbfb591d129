package app.festival.list

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

/** A quick-access entry: its Iconify glyph ("mdi:name"), label, colour and the item it opens. */
data class ThemeItem(
    val iconifyCode: String,
    @StringRes val labelRes: Int,
    @ColorRes val colorRes: Int,
    val type: SettingsItem,
)

/** What a quick-access or settings entry opens; the screens that handle the clicks implement it. */
interface SettingsItem
