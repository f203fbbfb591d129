package viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.ui.base.BaseViewModel
import app.ui.base.LoadingState
import com.google.android.gms.internal.ads.SchedulerProvider
import uitext.UiText

/** View model base of the Compose screens: its loadingState also holds the dialog, loading and action-sheet state. */
abstract class BaseComposeViewModel<D, N>(
    dataManager: D,
    schedulerProvider: SchedulerProvider
) : BaseViewModel<D, N>(dataManager, schedulerProvider) {

    override val loadingState = ComposeLoadingState()
}

/** Dialog, loading and action-sheet visibility and texts that BaseComposeActivity writes and the Compose content reads. */
class ComposeLoadingState : LoadingState() {

    val dialogVisibility: MutableState<Boolean> = mutableStateOf(false)

    val loadingVisibility: MutableState<Boolean> = mutableStateOf(false)

    val snackbarVisibility: MutableState<Boolean> = mutableStateOf(false)
    val message: MutableState<UiText?> = mutableStateOf(null)
    val title: MutableState<UiText?> = mutableStateOf(null)
    val actionLabel: MutableState<UiText.StringResource?> = mutableStateOf(null)
    val cancelLabel: MutableState<UiText.StringResource?> = mutableStateOf(null)
    val actionSheetTitle: MutableState<UiText.StringResource?> = mutableStateOf(null)
    val actionSheetItems: MutableState<List<UiText>> = mutableStateOf(emptyList())
}
