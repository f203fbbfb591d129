package ui.card

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.MaterialCommunityIcons

/**
 * Draws the Material Design Icons glyph [code] ("mdi:name") from Iconify's material-community font, tinted [tint], 24 dp
 * unless the caller sizes it. A glyph the font lacks shows as a plain placeholder: a solid circle in the tint.
 */
@Composable
fun IconifyIcon(modifier: Modifier = Modifier, code: String, tint: Color) {
    val context = LocalContext.current
    val drawable = remember(code, tint) {
        val key = code.replace(':', '-')
        MaterialCommunityIcons.values().firstOrNull { it.key() == key }?.let { icon ->
            IconDrawable(context, icon).color(tint.toArgb())
        }
    }
    // As with Material's Icon, a size the caller sets holds; 24 dp fills in where it sets none.
    Canvas(modifier = modifier.size(24.dp)) {
        if (drawable == null) {
            drawCircle(tint)
        } else {
            drawIntoCanvas { canvas ->
                drawable.setBounds(0, 0, size.width.toInt(), size.height.toInt())
                drawable.draw(canvas.nativeCanvas)
            }
        }
    }
}
