/*
 * Walks the drawer's birthdays screen in the main activity through add, edit, search and delete.
 * waitFor and clickWhenShown poll the semantics tree for up to ten seconds, because the list and
 * dialogs update asynchronously. saveDialog types a name into the open dialog's field, confirms
 * it, and waits until the dialog is gone and the name is listed. One extra birthday is saved
 * directly through the data manager, so the search has something to hide.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.drawer.MenuItem
import com.velrobex.thailandcalendar.chinese.R
import java.util.GregorianCalendar
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The drawer's birthdays screen: a birthday is added, edited, found by a search and deleted. */
// Native graphics gives these Compose tests a sandbox of their own, free of the screens other test classes leave open.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BirthdaysScreenTest {

    @get:Rule
    val rule = createAndroidComposeRule<Main2Activity>()

    /**
     * With present = false, it waits until no node with the text remains, which is how removals
     * are confirmed.
     */
    private fun waitFor(text: String, present: Boolean = true) = rule.waitUntil(10_000) {
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() == present
    }

    private fun clickWhenShown(text: String) {
        // Matches only clickable nodes, so plain text with the same words is never the target.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText(text) and hasClickAction()).performClick()
    }

    private fun saveDialog(name: String, label: Int) {
        // The field is looked up inside a dialog, which keeps the screen's search field out of the
        // match; replacement clears any earlier name first.
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(name)
        rule.onNode(hasText(rule.activity.getString(label)) and hasClickAction()).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
        waitFor(name)
    }

    @Test
    fun aBirthdayIsAddedEditedSearchedAndDeleted() {
        // Opens the screen through the view model instead of driving the drawer, on the UI thread
        // because it changes UI state.
        rule.runOnUiThread { rule.activity.mainViewModel.onDrawerItemClick(MenuItem.BIRTHDAYS) }
        val addFirst = rule.activity.getString(R.string.birthday_add_first_entry)
        // With no birthdays stored yet, the screen offers the add-first-entry action.
        waitFor(addFirst)
        clickWhenShown(addFirst)
        saveDialog("Ann", R.string.common_add)
        rule.onNodeWithText("Ann").performClick()
        clickWhenShown(rule.activity.getString(R.string.common_edit))
        saveDialog("Alice", R.string.common_save)
        // The old name has to disappear, showing that the edit replaced the entry rather than
        // adding a second one.
        waitFor("Ann", present = false)
        // a second birthday on another date
        runBlocking { rule.activity.mainViewModel.dataManager.saveBirthday(GregorianCalendar(1985, 0, 1), "Bob") }
        waitFor("Bob")

        // onNode requires exactly one match, so with the dialogs closed this is the search field;
        // "Ali" matches Alice and not Bob.
        rule.onNode(hasSetTextAction()).performTextInput("Ali")
        waitFor("Bob", present = false)
        rule.onNodeWithText("Alice").assertExists()

        rule.onNodeWithText("Alice").performClick()
        clickWhenShown(rule.activity.getString(R.string.common_delete))
        // Alice disappearing after the delete confirms the entry is gone from the list.
        waitFor("Alice", present = false)
    }
}
