/*
 * Keeps the signed-in user's profile in two places: as Gson JSON in a private preferences file,
 * and in a state flow. The flow is filled from the file once, at construction. The update method
 * writes the file first and then publishes the new value to both observe methods, which return the
 * same flow.
 */
package app.preferences

import android.content.Context
import com.google.gson.Gson
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/** The signed-in user's profile, kept as JSON in preferences; null when signed out. */
@Singleton
class UserProfileRepository @Inject constructor(
    @ApplicationContext context: Context,
    private val gson: Gson,
) {
    private val prefs = context.getSharedPreferences("${context.packageName}_user_profile", Context.MODE_PRIVATE)

    /**
     * A stored string that fails to parse starts the flow at null, as if signed out, instead of
     * throwing from the constructor.
     */
    private val profile = MutableStateFlow(
        prefs.getString(KEY_PROFILE, null)?.let { runCatching { gson.fromJson(it, UserProfile::class.java) }.getOrNull() }
    )

    fun observeUserProfile(): Flow<UserProfile?> = profile.asStateFlow()

    fun getUserProfileFlow(): Flow<UserProfile?> = profile.asStateFlow()

    /** Stores [userProfile]; null removes it (sign-out). */
    suspend fun updateUserProfile(userProfile: UserProfile?) {
        withContext(Dispatchers.IO) {
            // commit blocks until the write is done, which is why it runs on the IO dispatcher.
            if (userProfile == null) prefs.edit().remove(KEY_PROFILE).commit()
            else prefs.edit().putString(KEY_PROFILE, gson.toJson(userProfile)).commit()
        }
        // Published only after the blocking commit has returned.
        profile.value = userProfile
    }

    private companion object {
        const val KEY_PROFILE = "userProfile"
    }
}
