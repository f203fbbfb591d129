package com.velrobex.yunocalendar.revamp.ui.main

import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.festival.list.showPrintShortcut
import com.velrobex.yunocalendar.model.MainScreenActionItem
import com.velrobex.yunocalendar.revamp.data.model.MoreInfo
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.Interactive2ViewModel
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.InteractiveScreenContent
import java.util.Calendar
import tabs.MainTab

/** The main screen's tabs: home (print banner, calendar entries, more info) and the year's long weekends. */
@Composable
fun MainTabsContent(
    navController: NavHostController,
    modifier: Modifier,
    isLoading: Boolean,
    printBannerState: Boolean,
    onPrintBannerClick: () -> Unit,
    onInteractiveCalendarClick: (MainScreenActionItem, Int, Int, Int) -> Unit,
    onMoreInfoClicked: (MoreInfo, String) -> Unit,
    finishActivity: () -> Unit,
) {
    NavHost(
        navController = navController,
        startDestination = MainTab.HOME.destination.route,
        modifier = modifier,
    ) {
        composable(MainTab.HOME.destination.route) {
            HomeTab(isLoading, printBannerState, onPrintBannerClick, onInteractiveCalendarClick, onMoreInfoClicked)
        }
        composable(MainTab.YEARS.destination.route) {
            val viewModel: Interactive2ViewModel = hiltViewModel()
            InteractiveScreenContent(
                innerPadding = PaddingValues(0.dp),
                alpha = remember { mutableStateOf(1f) },
                viewModel = viewModel,
                enabled = !isLoading,
                accountSettingsUiFlow = viewModel.accountSettingsUiFlow.collectAsState(),
                calendarMonthUiFlow = viewModel.longWeekendsUiFlow.collectAsState(),
            )
        }
    }
}

@Composable
private fun HomeTab(
    isLoading: Boolean,
    printBannerState: Boolean,
    onPrintBannerClick: () -> Unit,
    onInteractiveCalendarClick: (MainScreenActionItem, Int, Int, Int) -> Unit,
    onMoreInfoClicked: (MoreInfo, String) -> Unit,
) {
    // The activity's own view model, which holds the more-info entries.
    var context = LocalContext.current
    while (context !is ComponentActivity && context is ContextWrapper) context = context.baseContext
    val mainViewModel: Main2ViewModel = hiltViewModel(context as ComponentActivity)
    val moreInfoList by mainViewModel.moreInfoList.collectAsState()
    val languageCode = remember { mainViewModel.dataManager.getLanguageCode() }
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            showPrintShortcut(printBannerState, onPrintBannerClick)
            MainScreenActionItem.values().forEach { item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            val today = Calendar.getInstance()
                            onInteractiveCalendarClick(
                                item,
                                today.get(Calendar.YEAR),
                                today.get(Calendar.MONTH) + 1,
                                today.get(Calendar.DAY_OF_MONTH),
                            )
                        }
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(painter = painterResource(id = item.icon), contentDescription = null, modifier = Modifier.size(32.dp))
                    Text(
                        text = stringResource(id = item.title),
                        modifier = Modifier.padding(start = 16.dp),
                        color = MaterialTheme.colorScheme.onBackground,
                    )
                }
                Divider()
            }
            moreInfoList.forEach { moreInfo ->
                Text(
                    text = moreInfoTitle(moreInfo, languageCode),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onMoreInfoClicked(moreInfo, languageCode) }
                        .padding(16.dp),
                    color = MaterialTheme.colorScheme.onBackground,
                )
            }
        }
        if (isLoading) CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
    }
}

/** The entry's title in the app language, English when it has none. */
private fun moreInfoTitle(moreInfo: MoreInfo, languageCode: String): String = when {
    languageCode.startsWith("ms") -> moreInfo.titleMs
    languageCode.startsWith("zh") -> moreInfo.titleZh
    languageCode.startsWith("fr") -> moreInfo.titleFr
    else -> null
} ?: moreInfo.titleEn
