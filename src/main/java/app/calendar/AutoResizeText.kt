package app.calendar

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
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

/** A Text at the largest size of [fontSizeRange], stepping down from the top, at which it fits its bounds. */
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
    val measurer = rememberTextMeasurer()
    // The line height follows the font size: a theme's fixed line height would not fit a box lower than it at any size.
    val lineStyle = style.copy(lineHeight = TextUnit.Unspecified)
    // The text takes the bounds the modifier gives, as if the modifier were its own.
    BoxWithConstraints(modifier, propagateMinConstraints = true) {
        // Measured anew for each size the layout offers, so a narrow first measuring pass does not stick.
        val fontSize = remember(text, fontSizeRange, constraints, lineStyle, fontStyle, fontWeight, fontFamily, maxLines) {
            val bounds = Constraints(maxWidth = constraints.maxWidth, maxHeight = constraints.maxHeight)
            var size = fontSizeRange.max.value
            while (size > fontSizeRange.min.value && measurer.measure(
                    text,
                    lineStyle.merge(fontSize = size.sp, fontStyle = fontStyle, fontWeight = fontWeight, fontFamily = fontFamily),
                    overflow, maxLines = maxLines, constraints = bounds,
                ).hasVisualOverflow
            ) {
                size -= fontSizeRange.step.value
            }
            maxOf(size, fontSizeRange.min.value).sp
        }
        Text(
            text = text,
            color = color,
            fontSize = fontSize,
            fontStyle = fontStyle,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
            style = lineStyle,
        )
    }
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
