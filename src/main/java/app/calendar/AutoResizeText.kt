package app.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Font sizes an [AutoResizeText] may take: from [max] down to [min], [step] at a time. */
data class FontSizeRange(
    val min: TextUnit,
    val max: TextUnit,
    val step: TextUnit = DEFAULT_STEP,
) {
    companion object {
        private val DEFAULT_STEP = 1.sp
    }
}

/** A Text that starts at the largest size of [fontSizeRange] and shrinks until it fits its bounds. */
@Composable
fun AutoResizeText(
    modifier: Modifier = Modifier,
    text: String,
    fontSizeRange: FontSizeRange,
    color: Color = Color.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
) {
    var fontSize by remember(text, fontSizeRange) { mutableStateOf(fontSizeRange.max) }
    // Nothing is drawn until a size that fits is found, so the shrinking steps are never seen.
    var readyToDraw by remember(text, fontSizeRange) { mutableStateOf(false) }
    Text(
        text = text,
        modifier = modifier.drawWithContent { if (readyToDraw) drawContent() },
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = style,
        onTextLayout = { result ->
            if (result.hasVisualOverflow && fontSize.value > fontSizeRange.min.value) {
                val smaller = fontSize.value - fontSizeRange.step.value
                fontSize = maxOf(smaller, fontSizeRange.min.value).sp
            } else {
                readyToDraw = true
            }
        },
    )
}

/** A button label whose text shrinks within [insets] to fit the button. */
@Composable
fun RowScope.ButtonLabel(
    text: String,
    insets: FontSizeRange,
    contentColor: Color,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
) {
    AutoResizeText(
        text = text,
        fontSizeRange = insets,
        color = contentColor,
        textAlign = textAlign,
        maxLines = maxLines,
    )
}
