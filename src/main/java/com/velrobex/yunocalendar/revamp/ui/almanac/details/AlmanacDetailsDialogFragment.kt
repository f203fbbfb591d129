/*
 * Builds an almanac details dialog from a title, a description and a list of sections, shown as
 * bold and plain lines of text in a scrolling column. The companion's show sets the three fields
 * before the dialog is shown. onSaveInstanceState writes the fields under the same keys that
 * onCreateDialog reads back, so the keys in both places must stay in step.
 */
package com.velrobex.yunocalendar.revamp.ui.almanac.details

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import section.DetailSection

/** A dialog listing almanac details: a description, then titled texts (type 1), headings (2) and texts (3). */
class AlmanacDetailsDialogFragment : DialogFragment() {
    var title: String = ""
    var description: String = ""
    var details: ArrayList<DetailSection> = ArrayList()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A dialog re-created after rotation or process death reads what it showed back from its state.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title", "")
            description = savedInstanceState.getString("description", "")
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            details = savedInstanceState.getSerializable("details") as? ArrayList<DetailSection> ?: ArrayList()
        }
        val context = requireContext()
        // This is 16 dp in pixels. For example, at density 2.0 it is 32 px: the column gets 32 px
        // at its sides and 16 px at top and bottom, and each text gets 8 px above and below.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, padding / 2)
        }
        // Null or empty text adds no row, so a missing title or content leaves no blank line. The
        // order of the calls is the order on screen.
        fun addText(text: String?, bold: Boolean) {
            if (text.isNullOrEmpty()) return
            list.addView(TextView(context).apply {
                this.text = text
                if (bold) setTypeface(typeface, Typeface.BOLD)
                setPadding(0, padding / 4, 0, padding / 4)
            })
        }
        addText(description, false)
        for (section in details) {
            // Type 2 shows only its content, in bold, and never its title. Every other type,
            // including 1, shows a bold title above plain content.
            when (section.type) {
                1 -> {
                    addText(section.title, true)
                    addText(section.content, false)
                }
                2 -> addText(section.content, true)
                else -> {
                    addText(section.title, true)
                    addText(section.content, false)
                }
            }
        }
        // The OK button has no listener, so it only closes the dialog.
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setView(ScrollView(context).apply { addView(list) })
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("description", description)
        outState.putSerializable("details", details)
    }

    companion object {
        fun show(fm: FragmentManager, title: String, description: String, details: ArrayList<DetailSection>?) {
            val dialog = AlmanacDetailsDialogFragment()
            dialog.title = title
            dialog.description = description
            // A null list becomes an empty one, so both the section loop and the saved state
            // always have a list.
            dialog.details = details ?: ArrayList()
            dialog.show(fm, "almanac_details")
        }
    }
}
