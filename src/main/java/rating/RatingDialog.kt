package rating

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.RatingBar
import com.velrobex.thailandcalendar.chinese.R
import java.util.Date

/** A five-star rating prompt that remembers installs, launches, postponements and opt-outs. */
class RatingDialog(val context: Context, private val config: RatingConfig) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    init {
        // Each dialog is made once per app start, so making one counts a launch; the first one
        // also stamps the install date.
        val editor = prefs.edit()
        if (!prefs.contains(KEY_INSTALL_DATE)) editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
        editor.putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1)
        editor.apply()
    }

    val isOptedOut: Boolean
        get() = prefs.getBoolean(KEY_OPTED_OUT, false)

    val launchCount: Int
        get() = prefs.getInt(KEY_LAUNCH_COUNT, 0)

    val installDate: Date
        get() = Date(prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis()))

    /** When the user last put the prompt off; the install date if never. */
    val remindLaterDate: Date
        get() = Date(prefs.getLong(KEY_REMIND_LATER_DATE, installDate.time))

    fun show(context: Context) {
        val ratingBar = RatingBar(context)
        ratingBar.numStars = 5
        ratingBar.stepSize = 1f
        val container = LinearLayout(context)
        container.gravity = android.view.Gravity.CENTER
        container.addView(ratingBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        val listener = config.listener
        AlertDialog.Builder(context)
            .setTitle(R.string.rate)
            .setView(container)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val rating = ratingBar.rating.toInt()
                // Once rated, the prompt never comes back on its own.
                prefs.edit().putBoolean(KEY_OPTED_OUT, true).apply()
                if (rating >= config.threshold) listener.onOpenMarket(rating) else listener.onShowFeedbackDialog(rating)
            }
            .setNegativeButton(android.R.string.no) { _, _ ->
                prefs.edit().putBoolean(KEY_OPTED_OUT, true).apply()
                listener.onNoClicked()
            }
            .setNeutralButton(android.R.string.cancel) { _, _ ->
                prefs.edit().putLong(KEY_REMIND_LATER_DATE, System.currentTimeMillis()).apply()
                listener.onCancelClicked()
            }
            .show()
    }

    companion object {
        private const val PREFS_NAME = "rating_dialog"
        private const val KEY_INSTALL_DATE = "install_date"
        private const val KEY_LAUNCH_COUNT = "launch_count"
        private const val KEY_REMIND_LATER_DATE = "remind_later_date"
        private const val KEY_OPTED_OUT = "opted_out"

        /** Opens the app's store page, in the store app if there is one, else in the browser. */
        @JvmStatic
        fun openMarket(context: Context) {
            val packageName = context.packageName
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
        }
    }
}
