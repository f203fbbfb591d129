/*
 * Shows the current day's prayer times for the device's location in a vertical layout built in
 * code. Once the view exists it looks for an enabled location provider other than the passive one.
 * With none, it shows a message and opens the system location settings, and it tries again when
 * the activity forwards that result back. With a last known fix it draws the times at once;
 * otherwise it registers a listener that draws on the first fix and then unregisters itself. The
 * times come from computePrayerTimes, which asks the suncalc library for sunrise, noon, sunset and
 * the moments the sun crosses fixed altitudes on that day in the system time zone.
 */
package azan

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.tan
import org.shredzone.commons.suncalc.SunPosition
import org.shredzone.commons.suncalc.SunTimes

/** Today's prayer (azan) times at the device's location, from the sun's position; opens location settings when location is off. */
class AzanDialogFragment : DialogFragment() {

    /**
     * The layout that every drawing method writes into. While it is null (before onCreateView and
     * after onDestroyView), showMessage and showPrayerTimes return without drawing.
     */
    private var content: LinearLayout? = null
    /**
     * The listener that is waiting for a first fix, if any. stopLocationUpdates unregisters it and
     * clears this field, so at most one registration is live.
     */
    private var locationListener: LocationListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // 16 dp in pixels; for example, density 2.0 gives 32 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        content = layout
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only here because its results are drawn into the layout that onCreateView
        // has just built.
        loadLocation()
    }

    /** The location settings screen was left (request 5591): try the location again. */
    @Deprecated("Forwarded by the activity")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The view check skips the reload when the result arrives after the view is gone, because
        // there is no layout left to draw into.
        if (requestCode == REQUEST_LOCATION_SETTINGS && view != null) loadLocation()
    }

    override fun onDestroyView() {
        // Unregisters the listener before the layout is dropped, so no later fix is delivered for
        // this view.
        stopLocationUpdates()
        content = null
        super.onDestroyView()
    }

    /**
     * No permission check is made here; the calls below rely on location permission being granted
     * before this runs.
     */
    @SuppressLint("MissingPermission")
    private fun loadLocation() {
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The passive provider is left out because it only passes on fixes that other apps request
        // and cannot be waited on alone.
        val providers = locationManager.getProviders(true).filter { it != LocationManager.PASSIVE_PROVIDER }
        if (providers.isEmpty()) {
            showMessage("Location is off. Turn it on to see today's prayer times.")
            // Main2Activity forwards this result back here.
            @Suppress("DEPRECATION")
            requireActivity().startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS)
            // The retry happens later, in onActivityResult under REQUEST_LOCATION_SETTINGS.
            return
        }
        // The newest last known fix of the enabled providers; without one, wait for a first fix.
        val lastKnown = providers.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (lastKnown != null) {
            showPrayerTimes(lastKnown)
            return
        }
        showMessage("Finding your location…")
        // Drops any earlier listener first, so a second call (for example, after returning from
        // settings) does not leave two registered.
        stopLocationUpdates()
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Unregisters on the first fix, so the listener delivers one location only.
                stopLocationUpdates()
                if (content != null) showPrayerTimes(location)
            }

            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            }

            // Provider changes are ignored. If the provider is switched off while waiting, the
            // "Finding your location…" message stays.
            override fun onProviderEnabled(provider: String) {
            }

            override fun onProviderDisabled(provider: String) {
            }
        }
        locationListener = listener
        // Minimum time 0 ms and distance 0 m ask for the first fix as soon as possible. Callbacks
        // run on the main looper, so they can touch the views directly.
        locationManager.requestLocationUpdates(providers.first(), 0L, 0f, listener, Looper.getMainLooper())
    }

    private fun stopLocationUpdates() {
        // With nothing registered there is nothing to do, so repeated calls are harmless no-ops.
        val listener = locationListener ?: return
        locationListener = null
        // context may already be null here when this runs during teardown; the listener is then
        // only forgotten locally.
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        locationManager?.removeUpdates(listener)
    }

    private fun showPrayerTimes(location: Location) {
        val layout = content ?: return
        layout.removeAllViews()
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone)
        addRow(layout, today.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)), null, true)
        // Four decimals, for example 3.139003, 101.686855 → "3.1390, 101.6869". The default locale
        // decides the decimal separator.
        addRow(layout, String.format("%.4f, %.4f", location.latitude, location.longitude), null, false)
        val timeFormat = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
        for ((name, time) in computePrayerTimes(location.latitude, location.longitude, today, zone)) {
            // A time the sun never reaches that day is shown as "-".
            addRow(layout, name, time?.format(timeFormat) ?: "-", false)
        }
    }

    private fun showMessage(message: String) {
        val layout = content ?: return
        layout.removeAllViews()
        addRow(layout, message, null, false)
    }

    /**
     * The label takes all the width the value leaves, and the value is right-aligned.
     */
    private fun addRow(layout: LinearLayout, label: String, value: String?, isTitle: Boolean) {
        val row = LinearLayout(layout.context)
        row.orientation = LinearLayout.HORIZONTAL
        val labelView = TextView(layout.context)
        labelView.text = label
        labelView.textSize = if (isTitle) 18f else 16f
        row.addView(labelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        if (value != null) {
            val valueView = TextView(layout.context)
            valueView.text = value
            valueView.textSize = 16f
            valueView.gravity = Gravity.END
            row.addView(valueView)
        }
        val padding = (4 * resources.displayMetrics.density).toInt()
        row.setPadding(0, padding, 0, padding)
        layout.addView(row)
    }

    companion object {
        /**
         * Also used by the activity that forwards the settings result back here.
         */
        const val REQUEST_LOCATION_SETTINGS = 5591

        /** Sun altitude at dawn (Fajr) and at nightfall (Isha), in degrees. */
        private const val FAJR_ANGLE = -20.0
        private const val ISHA_ANGLE = -18.0

        /** Imsak is this many minutes before Fajr. */
        private const val IMSAK_MINUTES_BEFORE_FAJR = 10L

        /**
         * The day's prayer times in order: Imsak, Fajr, Sunrise, Dhuhr, Asr (shadow = object + its
         * noon shadow), Maghrib, Isha. A time the sun never reaches that day is null.
         */
        fun computePrayerTimes(latitude: Double, longitude: Double, date: LocalDate, zone: ZoneId): List<Pair<String, ZonedDateTime?>> {
            // Searching from the start of the date in the zone returns the events of that local
            // day.
            val midnight = date.atStartOfDay(zone)
            // twilight(angle) makes rise and set the moments the sun crosses that altitude; null
            // keeps the library's default sunrise and sunset. oneDay limits the search to 24
            // hours, so an event not reached within them is null.
            fun times(angle: Double?): SunTimes {
                val parameters = SunTimes.compute().on(midnight).at(latitude, longitude).oneDay()
                return (if (angle != null) parameters.twilight(angle) else parameters).execute()
            }
            val sun = times(null)
            val noon = sun.noon
            val fajr = times(FAJR_ANGLE).rise
            // Asr is null when the day has no noon.
            val asr = noon?.let {
                val noonAltitude = SunPosition.compute().on(it).at(latitude, longitude).execute().trueAltitude
                // At noon the shadow of an object of height 1 is cot(altitude); Asr starts when
                // the shadow has grown by the object's height.
                val noonShadow = abs(tan(Math.toRadians(90.0 - noonAltitude)))
                // Example: a noon altitude of 60° gives a shadow of tan 30° ≈ 0.577. The target
                // altitude is atan(1/1.577) ≈ 32.4°, and Asr is the afternoon crossing of that
                // altitude, hence set.
                times(Math.toDegrees(atan(1.0 / (1.0 + noonShadow)))).set
            }
            // The list order is the display order. Imsak is Fajr minus 10 minutes, for example
            // 05:40 → 05:30, and is null whenever Fajr is.
            return listOf(
                "Imsak" to fajr?.minusMinutes(IMSAK_MINUTES_BEFORE_FAJR),
                "Fajr" to fajr,
                "Sunrise" to sun.rise,
                "Dhuhr" to noon,
                "Asr" to asr,
                "Maghrib" to sun.set,
                "Isha" to times(ISHA_ANGLE).set,
            )
        }
    }
}
