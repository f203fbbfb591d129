package app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/** Elevation of the festival day item cards. */
@Composable
fun itemCardElevation(): Dp = AppTheme.dimens.cardElevation

/** Elevation of the home screen cards. */
@Composable
fun homeCardElevation(): Dp = AppTheme.dimens.cardElevation

/** Elevation of the buttons on the home screen cards. */
@Composable
fun homeButtonElevation(): Dp = AppTheme.dimens.buttonElevation
