package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import app.ui.theme.AppTheme
import app.ui.theme.isLightTheme

/** Top bar and tab bar colour: the primary colour in a light scheme, the surface in a dark one. */
@Composable
fun appBarColor(): Color =
    if (MaterialTheme.colorScheme.isLightTheme()) MaterialTheme.colorScheme.primary
    else MaterialTheme.colorScheme.surface

/** Text and icon colour on [appBarColor]. */
@Composable
fun onAppBarColor(): Color =
    if (MaterialTheme.colorScheme.isLightTheme()) MaterialTheme.colorScheme.onPrimary
    else MaterialTheme.colorScheme.onSurface

/** Text colour used on dark colour schemes. */
val DefaultTextColor = Color.White

/** Default elevation of cards. */
@Composable
fun defaultCardElevation(): Dp = AppTheme.dimens.cardElevation

/** Default elevation of buttons. */
@Composable
fun defaultButtonElevation(): Dp = AppTheme.dimens.buttonElevation
