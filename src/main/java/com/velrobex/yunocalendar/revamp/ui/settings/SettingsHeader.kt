/*
 * Two stateless composables for the top of the settings screen; the caller supplies the callbacks
 * and, for the header, the SettingsUiState. The top bar uses the app bar colours for its
 * container, its title and its back icon. The header text comes from accountText. It falls back to
 * the sign-in label only when accountText is null. The view model's refresh always sets that
 * field, to the name, the e-mail or the not-signed-in label. So the fallback appears only for the
 * default state before the first refresh.
 */
package com.velrobex.yunocalendar.revamp.ui.settings

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velrobex.thailandcalendar.chinese.R
import theme.appBarColor
import theme.onAppBarColor

/** The settings screen's top bar with a back arrow. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsTopBar(onBackClick: () -> Unit) {
    // The back icon has no content description, so accessibility services read it without a label.
    TopAppBar(
        title = { Text(stringResource(R.string.action_settings)) },
        navigationIcon = {
            IconButton(onClick = onBackClick) { Icon(Icons.Filled.ArrowBack, contentDescription = null) }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = appBarColor(),
            titleContentColor = onAppBarColor(),
            navigationIconContentColor = onAppBarColor(),
        ),
    )
}

/** The account line above the settings: a tap opens the account, a long press the consume-purchase prompt. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SettingsAccountHeader(
    uiState: SettingsUiState,
    onAccountHeaderClick: () -> Unit,
    onConsumeRemoveAdsLongClick: () -> Unit,
) {
    // One modifier handles both the tap and the long press. Padding comes after the click
    // modifier, so the padded area is part of the touch target too.
    Text(
        text = uiState.settingsUiData.accountText?.asString() ?: stringResource(R.string.account_header_sign_in_label),
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(onClick = onAccountHeaderClick, onLongClick = onConsumeRemoveAdsLongClick)
            .padding(16.dp),
        style = MaterialTheme.typography.titleMedium,
    )
}
