package app.menumodel

import android.view.View
import androidx.annotation.DrawableRes

/** One row of the video player's popup menu: its text, an optional icon and what a tap does. */
class MenuItem(
    val text: String,
    @DrawableRes val icon: Int? = null,
    val onClickListener: View.OnClickListener,
)
