package notesstate

import java.time.LocalDate

/** The note edit dialog: whether it shows, the day being edited and the text in its field. */
data class NotesDialogState(
    val isVisible: Boolean = false,
    val date: LocalDate = LocalDate.now(),
    val text: String = "",
)
