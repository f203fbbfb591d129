package com.velrobex.yunocalendar.revamp.ui.notescompose

import androidx.annotation.StringRes
import uitext.UiText

/** What the notes view model asks of the screen that shows it. */
interface NotesView {

    fun showConfirmDialog(
        title: UiText,
        message: UiText,
        positiveButtonText: UiText,
        negativeButtonText: UiText,
        positiveButtonClicked: () -> Unit,
        negativeButtonClicked: (() -> Unit)?,
    )

    fun showProgress()

    fun hideProgress()

    fun showMessage(@StringRes messageId: Int)
}
