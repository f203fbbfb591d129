/*
 * Shows the given menu items as RecyclerView rows. Each row is inflated from ayp_menu_item and
 * holds the view with id text. Binding resets the row's click listener and text, so a recycled row
 * keeps neither from its earlier position.
 */
package app.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.menumodel.MenuItem

import com.velrobex.thailandcalendar.chinese.R

import java.util.ArrayList

class MenuAdapter(
    context: Context,
    menuItems: ArrayList<MenuItem>,
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {
    /**
     * Holds the same list object passed in, so the item count always follows that list's current
     * size.
     */
    val menuItems: List<MenuItem>

    init {
        this.menuItems = menuItems
    }

    override fun getItemCount(): Int = menuItems.size

    override fun onCreateViewHolder(
        parent: android.view.ViewGroup,
        viewType: Int,
    ): MenuViewHolder =
        MenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ayp_menu_item, parent, false))

    override fun onBindViewHolder(
        holder: MenuViewHolder,
        position: Int,
    ) {
        holder.root.setOnClickListener(null)
        holder.textView.text = null
    }

    inner class MenuViewHolder(
        val root: View,
    ) : RecyclerView.ViewHolder(root) {
        /**
         * The lookup runs once per holder, not on every bind.
         */
        val textView: TextView = root.findViewById(R.id.text)
    }
}
