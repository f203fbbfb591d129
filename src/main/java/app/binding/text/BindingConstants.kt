package app.binding.text

import com.velrobex.thailandcalendar.chinese.R

/** View-tag id under which the text binding adapters keep an EditText's current watcher. */
object BindingConstants {
    @JvmField
    val value: Int = R.id.textWatcher
}
