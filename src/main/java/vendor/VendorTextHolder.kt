/*
 * Holds the vendor text for data binding: a string resource with two spaces and "{mdi-launch}"
 * appended, plus the listener.
 */
package vendor

import android.content.Context
import androidx.databinding.ObservableField
import com.velrobex.thailandcalendar.chinese.R
import ui.discovery.VendorActions

class VendorTextHolder(
  context: Context,
  listener: VendorActions.Listener) {
  val text: ObservableField<String> =
      ObservableField(context.getString(R.string.discover_vendor_text) + "  {mdi-launch}")

  val listener: VendorActions.Listener = listener
}
