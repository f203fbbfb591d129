/*
 * Builds the main screen from the view model's state. It collects six state flows with
 * collectState, derives an item count, a menu list and a title from them, and passes these with
 * many action objects into MainScreen. A saveable flag makes the initial-load effect launch only
 * while that flag is still false.
 */
package main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.navigation.NavBackStackEntry
import com.velrobex.yunocalendar.revamp.ui.main.Main2ViewModel
import mainui.MainScreen
import mainui.MenuItems
import app.festival.list.ThemeItem
import stateutil.collectState

class MainScreenContent(
  val viewModel: Main2ViewModel,
  val onRefresh: () -> Unit,
  val onDateSelected: (ThemeItem) -> Unit,
  val expanded: Boolean,
  val subtitle: String?,
  val onDismiss: () -> Unit,
  val onBack: () -> Unit) {

  @Composable
  operator fun invoke(from: NavBackStackEntry) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // rememberSaveable keeps the flag across recreation such as rotation, and the flag itself is
    // handed to InitialLoadEffect.
    val initialized = rememberSaveable { mutableStateOf(false) }
    if (!initialized.value) {
      LaunchedEffect(Unit, InitialLoadEffect(viewModel, initialized))
    }
    val uiState = collectState(viewModel.uiState)
    val accountState = collectState(viewModel.accountState)
    val listSheetState = collectState(viewModel.listSheetState)
    val optionSheetState = collectState(viewModel.optionSheetState)
    val selectionSheetState = collectState(viewModel.selectionSheetState)
    val choiceSheetState = collectState(viewModel.choiceSheetState)

    // This is null when the account data or its second list is null.
    val listSize = accountState.value.second.data?.second?.size
    // Seven items when the list is missing or empty
    val itemCount = if (listSize != null && listSize != 0) listSize else 7

    // Each list is created once into a shared MenuItems field and then reused on every
    // recomposition. The expanded and default modes keep separate caches, although both are filled
    // by the same createItems() call.
    val menuItems = if (!expanded) {
      if (MenuItems.defaultItems == null) {
        MenuItems.defaultItems = MenuItems.createItems()
      }
      MenuItems.defaultItems!!
    } else {
      if (MenuItems.expandedItems == null) {
        MenuItems.expandedItems = MenuItems.createItems()
      }
      MenuItems.expandedItems!!
    }

    // For example, title "Calendar" with subtitle "Lunar" gives "Calendar (Lunar)". A null or
    // blank subtitle gives just "Calendar". A blank title gives "" whatever the subtitle is.
    val title = if (!uiState.value.title.isBlank()) {
      if (subtitle == null || subtitle.isBlank()) {
        uiState.value.title
      } else {
        "${uiState.value.title} ($subtitle)"
      }
    } else {
      ""
    }

    // Arguments are positional, so their order must match MainScreen's parameters exactly.
    // onRefresh is passed both as the refresh and the reload handler. Only SelectItemAction is
    // remembered, keyed on onDateSelected. Every other action object is rebuilt on each
    // recomposition.
    MainScreen(
        uiState.value.isPromptVisible,
        PromptConfirmAction(viewModel),
        PromptDismissAction(viewModel),
        uiState.value.isRetryVisible,
        NetworkCheckAction(viewModel),
        RetryDismissAction(viewModel),
        uiState.value.isNoticeVisible,
        uiState.value.notice,
        NoticeConfirmAction(viewModel),
        NoticeDismissAction(viewModel),
        uiState.value.isMessageVisible,
        MessageConfirmAction(viewModel),
        MessageDismissAction(viewModel),
        uiState.value.isAlertVisible,
        AlertConfirmAction(viewModel),
        AlertDismissAction(viewModel),
        uiState.value.isHintVisible,
        HintDismissAction(viewModel),
        uiState.value.isRefreshEnabled,
        onRefresh,
        uiState.value.isSelectionVisible,
        remember(onDateSelected) { SelectItemAction(onDateSelected) },
        uiState.value.isReloadEnabled,
        onRefresh,
        menuItems,
        onDateSelected,
        accountState.value.second.data?.first ?: emptyList(),
        ItemClickAction(viewModel),
        itemCount,
        accountState.value.second.data?.second ?: emptyList(),
        accountState.value.first,
        uiState.value.headerText,
        HeaderClickAction(viewModel),
        title,
        uiState.value.banner.title,
        uiState.value.banner.text,
        BannerClickAction(viewModel),
        BannerCloseAction(viewModel),
        BannerLinkAction(viewModel),
        listSheetState.value.first,
        listSheetState.value.second,
        ListSelectAction(viewModel),
        ListCloseAction(viewModel),
        optionSheetState.value.first,
        optionSheetState.value.second,
        OptionSelectAction(viewModel),
        OptionCloseAction(viewModel),
        selectionSheetState.value.first,
        selectionSheetState.value.second,
        SelectionSelectAction(viewModel),
        SelectionCloseAction(viewModel),
        MenuOpenAction(viewModel),
        uiState.value.isTipVisible,
        TipDismissAction(viewModel),
        choiceSheetState.value.first,
        choiceSheetState.value.second,
        ChoiceSelectAction(viewModel),
        ChoiceCloseAction(viewModel),
        "thailand",
        "chinese",
        uiState.value.languageTag,
        uiState.value.locale,
        expanded,
        BackAction(onBack, viewModel),
        onDismiss
    )
  }
}
