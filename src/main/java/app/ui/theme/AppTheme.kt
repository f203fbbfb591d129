/*
 * Wraps composable content in a Material 3 theme: each ThemedSurface variant picks a dark or light
 * color scheme, may override its primary, inversePrimary and secondary colors from resources, and
 * sets the system bar color. The bar color is set in a DisposableEffect keyed on the UI controller
 * and the dark flag. All three variants install the same typography, built from the productSans
 * family. The top-level colour getters, AppTheme and isLightTheme are read inside that theme, so
 * they follow whichever scheme the nearest wrapper installed.
 */
package app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.velrobex.thailandcalendar.chinese.R

import app.ui.offWhite

/**
 * Uses the palette-1 colour resources. In dark mode the light primary becomes primary and the
 * regular primary becomes inversePrimary; light mode swaps them back. Secondary is the same
 * resource in both modes. The bars are black when dark and accentColor when light.
 */
@Composable
fun ThemedSurface1(
    darkTheme: Boolean = isSystemInDarkTheme(),

    content: @Composable () -> Unit,
) {

    val colors = if (darkTheme) {
        darkThemeColors().copy(
            primary = colorResource(R.color.colorPrimaryLight1),
            inversePrimary = colorResource(R.color.colorPrimary1),
            secondary = colorResource(R.color.colorAccent1),
        )
    } else {
        lightThemeColors().copy(
            primary = colorResource(R.color.colorPrimary1),
            inversePrimary = colorResource(R.color.colorPrimaryLight1),
            secondary = colorResource(R.color.colorAccent1),
        )
    }
    // rememberSystemUiController returns the same controller across recompositions. Because of
    // that, the effect key stays stable and only a change of darkTheme reruns the bar update.
    val dispatcher = rememberSystemUiController()
    // The effect restarts when the dispatcher or darkTheme changes, so the bar color follows the
    // current theme.
    DisposableEffect(dispatcher, darkTheme) {
        dispatcher.setSystemBarsColor(
            if (darkTheme) Color.Black else accentColor
        )
        // The dispose block is empty, so the bar colour set here stays in place after this theme
        // leaves composition until something else sets it.
        onDispose {
        }
    }
    MaterialTheme(
        colorScheme = colors,
        typography = typography,
        content = content
    )
}

/**
 * Mirrors ThemedSurface1 with the palette-5 resources. In light mode it colours the bars with
 * offWhite instead of accentColor.
 */
@Composable
fun ThemedSurface5(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {

    val colors = if (darkTheme) {
        darkThemeColors().copy(
            primary = colorResource(R.color.colorPrimaryLight5),
            inversePrimary = colorResource(R.color.colorPrimary5),
            secondary = colorResource(R.color.colorAccent5),
        )
    } else {
        lightThemeColors().copy(
            primary = colorResource(R.color.colorPrimary5),
            inversePrimary = colorResource(R.color.colorPrimaryLight5),
            secondary = colorResource(R.color.colorAccent5),
        )
    }
    val dispatcher = rememberSystemUiController()
    DisposableEffect(dispatcher, darkTheme) {
        dispatcher.setSystemBarsColor(
            if (darkTheme) Color.Black else offWhite
        )
        onDispose {
        }
    }
    MaterialTheme(
        colorScheme = colors,
        typography = typography,
        content = content
    )
}

@Composable
fun ThemedSurface(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // This variant keeps the base schemes unchanged and, in light mode, passes the scheme's own
    // surface instead of a fixed color.
    val colors = if (darkTheme) darkThemeColors() else lightThemeColors()
    val dispatcher = rememberSystemUiController()
    DisposableEffect(dispatcher, darkTheme) {
        // In light mode, colors.surface comes from lightThemeColors(). Because colors is derived
        // only from darkTheme, which is an effect key, the surface read here stays in step with
        // the installed scheme.
        dispatcher.setSystemBarsColor(
            if (darkTheme) Color.Black
            else colors.surface
        )
        onDispose {
        }
    }
    MaterialTheme(
        colorScheme = colors,
        typography = typography,
        content = content
    )
}

/**
 * Light-mode bar colour of ThemedSurface1 only; the other variants use different colours.
 */
val accentColor = Color(0xFFFF9800)

/**
 * Weights W200 to W500 map to the regular font file and W600 to W900 map to the bold file. So the
 * W400 and W500 styles below render with the regular face, and the W600 and W700 styles render
 * with the bold face.
 */
private val productSans = FontFamily(
    Font(R.font.product_sans_regular, FontWeight.W300),
    Font(R.font.product_sans_regular, FontWeight.W200),
    Font(R.font.product_sans_regular, FontWeight.W500),
    Font(R.font.product_sans_regular, FontWeight.W400),
    Font(R.font.product_sans_bold, FontWeight.W900),
    Font(R.font.product_sans_bold, FontWeight.W600),
    Font(R.font.product_sans_bold, FontWeight.W700),
    Font(R.font.product_sans_bold, FontWeight.W800),
)

/**
 * All three theme wrappers share this one Typography instance. Every style keeps a line height
 * above its size; for example, headlineLarge is 32.sp text on 40.sp lines, leaving 8.sp of
 * leading.
 */
val typography = Typography(
    headlineLarge = TextStyle(
        fontFamily = productSans,
        fontWeight = FontWeight.W600,
        fontSize = 32.sp,
        lineHeight = 40.sp,
        letterSpacing = 0.sp
    ),
    headlineMedium = TextStyle(
        fontFamily = productSans,
        fontWeight = FontWeight.W600,
        fontSize = 28.sp,
        lineHeight = 36.sp,
        letterSpacing = 0.sp
    ),
    headlineSmall = TextStyle(
        fontFamily = productSans,
        fontWeight = FontWeight.W600,
        fontSize = 24.sp,
        lineHeight = 32.sp,
        letterSpacing = 0.sp
    ),
    titleLarge = TextStyle(
        fontFamily = productSans,
        fontWeight = FontWeight.W600,
        fontSize = 22.sp,
        lineHeight = 28.sp,
        letterSpacing = 0.sp
    ),
    titleMedium = TextStyle(
        fontFamily = productSans,
        fontWeight = FontWeight.W600,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.15.sp
    ),
    titleSmall = TextStyle(
        fontFamily = productSans,
        fontWeight = FontWeight.W700,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.1.sp
    ),
    bodyLarge = TextStyle(
        fontFamily = productSans,
        fontWeight = FontWeight.W400,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.15.sp
    ),
    bodyMedium = TextStyle(
        fontFamily = productSans,
        fontWeight = FontWeight.W500,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.25.sp
    ),
    bodySmall = TextStyle(
        fontFamily = productSans,
        fontWeight = FontWeight.W700,
        fontSize = 12.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.4.sp
    ),
    labelLarge = TextStyle(
        fontFamily = productSans,
        fontWeight = FontWeight.W600,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.1.sp
    ),
    labelMedium = TextStyle(
        fontFamily = productSans,
        fontWeight = FontWeight.W600,
        fontSize = 12.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.5.sp
    ),
    labelSmall = TextStyle(
        fontFamily = productSans,
        fontWeight = FontWeight.W600,
        fontSize = 11.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.5.sp
    ),
)

val paddingSmall: Dp
    @Composable
    get() = 4.dp

val paddingMedium: Dp
    @Composable
    get() = 6.dp

val paddingLarge: Dp
    @Composable
    get() = 4.dp

/**
 * This reads the colour scheme from the nearest MaterialTheme. A light scheme yields its own
 * surface colour, and any scheme that isLightTheme rejects yields black.
 */
val contentColor: Color
    @Composable
    get() = if (MaterialTheme.colorScheme.isLightTheme()) MaterialTheme.colorScheme.surface else Color.Black

val disabledContentColor: Color
    @Composable
    get() = if (MaterialTheme.colorScheme.isLightTheme()) MaterialTheme.colorScheme.onSurfaceVariant else Color.White

/** The theme values that composables read as AppTheme.contentColor, AppTheme.dimens and so on. */
object AppTheme {
    /**
     * The fully qualified name is needed here. Inside this object the bare name would resolve to
     * this same property, and the getter would call itself forever.
     */
    val contentColor: Color
        @Composable
        get() = app.ui.theme.contentColor

    val disabledContentColor: Color
        @Composable
        get() = app.ui.theme.disabledContentColor

    /**
     * Built once when the object is first used. Both elevations are 2.dp and do not change with
     * the theme.
     */
    val dimens = AppDimens(cardElevation = 2.dp, buttonElevation = 2.dp)
}

/** Elevations of the theme's cards and buttons. */
class AppDimens(val cardElevation: Dp, val buttonElevation: Dp)

/**
 * Only the background decides lightness. A white background has luminance 1.0 and counts as light,
 * a black one has 0.0 and counts as dark, and exactly 0.5 counts as dark because the comparison is
 * strict.
 */
@Composable
fun ColorScheme.isLightTheme(): Boolean {
    return background.luminance() > 0.5f
}
