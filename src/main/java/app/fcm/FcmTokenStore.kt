package app.fcm

import ads.YesNo
import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import prefs.PreferenceUtils

/** The pending push (FCM) token and the ad state, kept in the app's preferences. */
@Singleton
class FcmTokenStore @Inject constructor(@ApplicationContext private val context: Context) {

    /** The token waiting to be uploaded, null when there is none. */
    fun getFcmToken(): String? = PreferenceUtils.getString(context, KEY_FCM_TOKEN).ifEmpty { null }

    /** Stores whether ads are shown (YES) or not (NO). */
    fun updateAdState(state: YesNo) {
        PreferenceUtils.putString(context, KEY_AD_STATE, state.name)
    }

    companion object {
        const val KEY_FCM_TOKEN = "fcmTokenKey"
        const val KEY_AD_STATE = "adStateKey"
    }
}
