/*
 * Robolectric test that PreferenceUtils stores strings, longs and booleans and reads them back. It
 * checks the defaults for missing keys, writes one value of each type, then reads each back.
 */
package prefs

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import serialization.PreferenceHelper

@RunWith(RobolectricTestRunner::class)
class PreferenceUtilsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun readsBackWhatItWroteInTheAppsPreferences() {
        // Robolectric starts each test with empty preferences, so missing keys give the defaults:
        // an empty string and 0L.
        assertEquals("", PreferenceUtils.getString(context, "fcmTokenKey"))
        assertEquals(0L, PreferenceUtils.getLong(context, "lastOpenTime"))

        PreferenceUtils.putString(context, "fcmTokenKey", "token-1")
        PreferenceUtils.putLong(context, "lastOpenTime", 42L)
        PreferenceUtils.putBoolean(context, "HasMigratedToCalendarNotesRoomData", true)

        assertEquals("token-1", PreferenceUtils.getString(context, "fcmTokenKey"))
        assertEquals(42L, PreferenceUtils.getLong(context, "lastOpenTime"))
        // The false default is passed so that a true result can only come from the write above.
        assertTrue(PreferenceUtils.getBoolean(context, "HasMigratedToCalendarNotesRoomData", false))
        // the JSON helper's preferences are the same store
        assertEquals("token-1", PreferenceHelper.getPreferences(context).getString("fcmTokenKey", null))
    }
}
