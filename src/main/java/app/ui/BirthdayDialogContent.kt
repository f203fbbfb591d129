/*
 * Builds the body of the add/edit birthday dialog as a gradient-backed column holding a title, a
 * name field, a date button, a save button and a close link. State is hoisted: the caller owns
 * nameState and the calendar, and the dialog reports actions back only through onDateChanged,
 * onSaveClick and onClose. One composable serves both modes, with isNew switching the title and
 * the save label.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velrobex.thailandcalendar.chinese.R
import java.util.Calendar

@Composable
fun BirthdayDialogContent(
    isNew: Boolean,
    primaryColor: Color,
    secondaryColor: Color,
    nameState: MutableState<String>,
    onClose: () -> Unit,
    focusManager: FocusManager,
    onDateChanged: (Calendar) -> Unit,
    calendar: Calendar,
    onSaveClick: (String, Calendar) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Brush.verticalGradient(listOf(DialogGradientStart, DialogGradientEnd)))
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = if (isNew) {
                stringResource(R.string.birthday_dialog_title_new)
            } else {
                stringResource(R.string.birthday_dialog_title_edit)
            },
            modifier = Modifier
                .wrapContentWidth()
                .padding(top = 72.dp, bottom = 32.dp),
            color = primaryColor,
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        AppTextField(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = 6.dp),
            nameState.value,
            remember(nameState) { { nameState.value = it } },
            stringResource(R.string.birthday_name_hint),
            LocalTextStyle.current.copy(color = secondaryColor, textAlign = TextAlign.Center),
            KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                autoCorrect = false,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
            KeyboardActions(onNext = {
                focusManager.clearFocus()
                onDateChanged(calendar)
            }),
            true
        )

        // The date button does not change the date itself; it hands the current calendar to
        // onDateChanged and displays whatever calendar the caller passes in.
        TextButton(
            onClick = {
                onDateChanged(calendar)
            },
            modifier = Modifier
                .padding(vertical = 16.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .background(primaryColor, RoundedCornerShape(8.dp))
        ) {
            DateTextButtonContent(
                date = calendar,
                color = secondaryColor
            )
        }

        Button(
            onClick = {
                onSaveClick(nameState.value, calendar)
            },
            modifier = Modifier
                .padding(start = 32.dp, top = 48.dp, end = 32.dp, bottom = 8.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            enabled = nameState.value.isNotBlank(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = primaryColor,
                disabledContainerColor = colorResource(R.color.disabled_button)
            )
        ) {
            // nameState is passed on so the label can switch its text color once the button
            // becomes enabled.
            SaveButtonContent(
                isNew = isNew,
                color = primaryColor,
                nameState = nameState
            )
        }

        // Closing only calls onClose; any typed name stays in nameState, which the caller owns.
        TextButton(
            onClick = onClose
        ) {
            Text(
                text = stringResource(R.string.common_close),
                color = primaryColor
            )
        }
    }
}
