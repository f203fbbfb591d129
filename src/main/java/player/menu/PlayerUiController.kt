package player.menu

import android.content.Context
import android.widget.ImageView
import android.widget.PopupWindow
import app.menumodel.MenuItem

/** The video player's overlay controls that its menu needs: the menu button and the popup menu it opens. */
class PlayerUiController(val menuButton: ImageView) {

    val menu = Menu(menuButton.context)

    /** The popup menu's rows and the window showing them while it is open. */
    class Menu(val context: Context) {
        val items = ArrayList<MenuItem>()

        var popupWindow: PopupWindow? = null
    }
}
