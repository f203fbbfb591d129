package prefs

import android.content.Context
import java.util.Date

/** The birthday typed on the registration form, kept until the form is sent. */
object ProfilePrefs {

    private const val KEY_BIRTHDAY = "ProfileBirthday"

    /** null when no birthday was saved. */
    @JvmStatic
    fun getBirthday(context: Context): Date? {
        val millis = PreferenceUtils.getLong(context, KEY_BIRTHDAY)
        return if (millis == 0L) null else Date(millis)
    }

    @JvmStatic
    fun saveBirthday(context: Context, date: Date) {
        PreferenceUtils.putLong(context, KEY_BIRTHDAY, date.time)
    }
}
