/*
 * Drives Main2Activity through the Compose test rule in two ways. One test writes two notes
 * through the day-notes dialog and then opens the notes screen from the drawer. The other stores
 * two notes straight through the data manager and deletes one through the list's edit dialog and
 * its confirmation. Every wait polls the semantics tree for up to ten seconds, because saving and
 * reloading finish after the click that starts them. writeNote returns only once its text is on
 * screen, so successive calls run one after another.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.drawer.MenuItem
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import java.util.GregorianCalendar
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The notes of a new install, written on a day's notes route, listed on the drawer's notes screen and deleted there. */
// Native graphics gives these Compose tests a sandbox of their own, free of the screens other test classes leave open.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotesScreensTest {

    /**
     * The rule launches Main2Activity before each test and gives access to both the activity and
     * its Compose tree.
     */
    @get:Rule
    val rule = createAndroidComposeRule<Main2Activity>()

    /**
     * Polls until any node shows the text; waitUntil throws when the ten seconds run out, which
     * fails the test.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun writeNote(dateKey: String, text: String) {
        // The note handed in carries the date key and an empty text, so the dialog opens with
        // nothing to edit.
        rule.runOnUiThread { rule.activity.openNotes(CalendarNotes2(dateKey, "", false, null, false)) }
        // The text field is matched only inside a dialog, so no field of the screen below is typed
        // into; the wait covers the dialog appearing after the UI-thread call.
        rule.waitUntil(10_000) { rule.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput(text)
        // OK is matched by the platform's own string and a click action, so the button is found
        // under any locale and a plain label with the same words is skipped.
        rule.onNode(hasText(rule.activity.getString(android.R.string.ok)) and hasClickAction()).performClick()
        waitForText(text)
    }

    @Test
    fun twoNotesAddedOnTheirDaysAreListed() {
        writeNote("20260310", "Dentist")
        writeNote("20260311", "Haircut")

        // The drawer click goes straight to the view model on the UI thread, without opening the
        // drawer.
        rule.runOnUiThread { rule.activity.mainViewModel.onDrawerItemClick(MenuItem.NOTES) }
        waitForText("Dentist")
        // Once the first note shows, the second is expected in the same list without another wait.
        rule.onNodeWithText("Haircut").assertExists()
    }

    @Test
    fun aNoteIsDeletedFromItsEditDialog() {
        runBlocking {
            // GregorianCalendar months start at zero, so month 2 is March; runBlocking lets both
            // saves finish before the notes screen opens.
            rule.activity.mainViewModel.dataManager.saveCalendarNotes(GregorianCalendar(2026, 2, 10), "Dentist", true)
            rule.activity.mainViewModel.dataManager.saveCalendarNotes(GregorianCalendar(2026, 2, 11), "Haircut", true)
        }
        rule.runOnUiThread { rule.activity.mainViewModel.onDrawerItemClick(MenuItem.NOTES) }
        waitForText("Dentist")

        // Clicking the listed note opens its edit dialog, and the delete button is then matched
        // only inside that dialog.
        rule.onNodeWithText("Dentist").performClick()
        rule.onNode(hasText(rule.activity.getString(R.string.notes_delete)) and hasAnyAncestor(isDialog())).performClick()
        // Idling first lets the confirmation dialog be shown before it is looked up.
        rule.waitForIdle()
        // The confirmation is a platform AlertDialog outside the Compose tree, so it is reached
        // through Robolectric's latest-dialog record and its positive button pressed on the UI
        // thread.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        rule.runOnUiThread { confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // the list shows a spinner while it reloads, so the kept note is awaited with the deleted one's absence
        rule.waitUntil(10_000) {
            rule.onAllNodes(hasText("Dentist")).fetchSemanticsNodes().isEmpty() &&
                rule.onAllNodes(hasText("Haircut")).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
