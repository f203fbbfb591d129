/*
 * Opens the player's menu as a popup when the menu button is clicked. Each click inflates a fresh
 * layout, fills its list from the menu's items through MenuAdapter, stores the new PopupWindow on
 * the menu object and shows it next to the button.
 */
package player.menu

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.menu.MenuAdapter

import com.velrobex.thailandcalendar.chinese.R

class PlayerMenuClickListener(@JvmField val holder: PlayerUiController) : View.OnClickListener {
    override fun onClick(v: View) {
        val menu = holder.menu
        val anchorView: ImageView = holder.menuButton
        val systemService = menu.context.getSystemService("layout_inflater") as LayoutInflater
        val inflate = systemService.inflate(R.layout.ayp_player_menu, null)
        val recyclerView: RecyclerView = inflate.findViewById(R.id.recycler_view)
        val linearLayoutManager = LinearLayoutManager(menu.context)
        recyclerView.setLayoutManager(linearLayoutManager)
        recyclerView.setAdapter(MenuAdapter(menu.context, menu.items))
        recyclerView.setHasFixedSize(true)
        // Here -2 is WRAP_CONTENT, so the window sizes itself to the list, and focusable lets it
        // receive key events such as Back.
        val apply: PopupWindow = PopupWindow(inflate, -2, -2).apply {
            setContentView(inflate)
            isFocusable = true
            width = -2
            height = -2
        }
        // Overwrites whatever window the menu held from an earlier click.
        menu.popupWindow = apply
        // Both offsets are twelve times the 8dp dimension, negated: at 3x density 8dp is 24px, so
        // the popup shifts 288px left and 288px up from the button's lower-left corner.
        apply.showAsDropDown(
            anchorView,
            -menu.context.resources.getDimensionPixelSize(R.dimen.ayp_8dp) * 12,
            -menu.context.resources.getDimensionPixelSize(R.dimen.ayp_8dp) * 12
        )
        menu.items.size
    }

}
