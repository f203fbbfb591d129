package birthday

import android.content.Context
import java.util.Date
import prefs.ProfilePrefs

/** The user's own birthday, for the birthday greeting. */
object BirthdayCakeUtils {

    /** The saved birthday of the user, or null when none is saved. */
    @JvmStatic
    fun getBirthdayDate(context: Context): Date? = ProfilePrefs.getBirthday(context)
}
