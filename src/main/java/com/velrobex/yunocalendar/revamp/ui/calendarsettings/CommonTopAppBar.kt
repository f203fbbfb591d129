/*
 * Draws a Material 3 top app bar that shows the given title and a back arrow, and calls
 * onBackClick when the arrow is tapped. Its container, title and arrow colours come from the
 * theme's app bar colour functions, so every screen using it matches.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarsettings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import theme.appBarColor
import theme.onAppBarColor

/** A top bar with a back arrow and a title in the app bar colours. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommonTopAppBar(title: String, onBackClick: () -> Unit) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                Icon(Icons.Filled.ArrowBack, contentDescription = null)
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = appBarColor(),
            titleContentColor = onAppBarColor(),
            navigationIconContentColor = onAppBarColor(),
        ),
    )
}
