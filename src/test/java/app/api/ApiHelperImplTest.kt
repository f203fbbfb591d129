package app.api

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.OnlineServer
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.yunocalendar.revamp.data.remote.MyClientRequestException
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiEndpointHelper
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiHeader
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.RequiredRequestBody
import com.velrobex.yunocalendar.revamp.data.remote.model.UpdateUserProfile
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.VerifyUserEmailRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.login.EmailPasswordLoginRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetBirthdayApiRequestData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNoteApiRequestData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.UserAccountNote
import com.velrobex.yunocalendar.revamp.data.remote.model.register.RegisterRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.user.GetUserProfileRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.user.UpdateUserProfileRequest
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ApiHelperImpl against the server replacement at the address the resources name (127.0.0.1:8080). */
@RunWith(RobolectricTestRunner::class)
class ApiHelperImplTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val header = ApiHeader()
    private val api = ApiHelperImpl(context, header, ApiRequestBody(RequiredRequestBody("device-1")), ApiEndpointHelper(context))

    @get:Rule
    val online = OnlineServer()

    /** Registers, verifies with the mailed PIN and signs in; the session token goes into the header as the app does. */
    private suspend fun signUp(email: String, password: String): LoginResult {
        val birthday = GregorianCalendar(1990, 4, 17).time
        api.register(RegisterRequest("Ann", "Lee", email, password, birthday, "google"))
        val pin = online.server.lastMailedPin(email)
        assertNotNull("the server mailed a PIN", pin)
        api.verifyUserEmail(VerifyUserEmailRequest(email, pin, "device-1"))
        val login = api.login(EmailPasswordLoginRequest(email, password, "EMAIL_PASSWORD", "google", "device-1"))
        header.setToken(login.access_token)
        return login
    }

    @Test
    fun registerVerifyLoginAndProfileRoundTrip() = runBlocking {
        val login = signUp("ann@example.com", "s3cret!")
        assertEquals("Bearer", login.token_type)
        assertTrue(login.expires_in > 0)

        val profile = api.getUserProfile(GetUserProfileRequest()).data
        assertEquals("Ann Lee", profile.name)
        assertEquals("ann@example.com", profile.email)
        assertEquals("1990-05-17", profile.strBirthday)

        val answer = api.updateUserProfile(UpdateUserProfileRequest(UpdateUserProfile().apply { name = "Ann Tan" }))
        assertEquals("Profile updated.", answer)
        assertEquals("Ann Tan", api.getUserProfile(GetUserProfileRequest()).data.name)

        // a new session from the refresh token still reads the same profile
        val refreshed = api.refreshAccessToken(login.refresh_token!!).data
        header.setToken(refreshed.access_token)
        assertEquals("Ann Tan", api.getUserProfile(GetUserProfileRequest()).data.name)
    }

    @Test
    fun registeringOnADeviceThatWritesArabicDigitsGetsThePin() = runBlocking {
        val saved = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("ar"))
        try {
            api.register(RegisterRequest("Ann", "Lee", "ar@example.com", "s3cret!", GregorianCalendar(1990, 4, 17).time, "google"))
            assertNotNull("the server took the date hash and mailed a PIN", online.server.lastMailedPin("ar@example.com"))
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun uploadedNotesComeBackByMonthAndByDay() = runBlocking {
        val login = signUp("bo@example.com", "s3cret!")
        val notes = SetUserAccountNoteApiRequestData(listOf(UserAccountNote("20260305", "Dentist"), UserAccountNote("20260412", "Trip")))
        val birthdays = SetBirthdayApiRequestData(listOf(Birthday("19900317", "Mei"), Birthday("19850721", "Chai")))
        val marks = api.setUserAccountNoteAndBirthday(notes, birthdays, "device-1", 10_000).data
        assertTrue(marks.lastNoteSync > 0 && marks.lastBirthdaySync > 0)
        // more than 30 go through the multipart bulk call
        val many = (1..31).map { UserAccountNote(String.format("202603%02d", it), "Day $it") }
        api.setBulkUserAccountNoteAndBirthday(SetUserAccountNoteApiRequestData(many), SetBirthdayApiRequestData(emptyList()), "device-1", 10_000)

        val march = api.getUserAccountNoteAndBirthday(2026, 3, login.access_token, 1).data
        assertEquals(31, march.userAccountNoteList.size)
        assertTrue(march.userAccountNoteList.all { it.dateKey.startsWith("202603") })
        assertEquals("Day 5", march.userAccountNoteList.first { it.dateKey == "20260305" }.notes)
        assertEquals(listOf("Mei"), march.birthdayList.map { it.content })

        assertEquals("Trip", api.loadUserNote("20260412", login.access_token).data.notes)
    }

    @Test
    fun wrongPasswordAndMissingSessionGiveTheServersError() = runBlocking {
        signUp("cy@example.com", "s3cret!")
        try {
            api.login(EmailPasswordLoginRequest("cy@example.com", "wrong-one", "EMAIL_PASSWORD", "google", "device-1"))
            fail("a wrong password signs in")
        } catch (e: MyClientRequestException) {
            assertEquals(4, e.errorCode)
            assertEquals("The e-mail address or password is wrong.", e.message)
        }

        header.setToken("")
        try {
            api.getUserProfile(GetUserProfileRequest())
            fail("the profile was read without a session")
        } catch (e: MyClientRequestException) {
            // 9 is the code on which the app ends its local session
            assertEquals(9, e.statusCode)
        }
    }
}
