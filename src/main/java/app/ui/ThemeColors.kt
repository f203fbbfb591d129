package app.ui

import androidx.compose.ui.graphics.Color

/** Light status bar colour of the brand theme. */
val offWhite = Color(0xFFFAFAFA)

/** Top and bottom colours of the birthday dialog background. */
val DialogGradientStart = Color(0xFFF3E5F5)
val DialogGradientEnd = Color.White

/** Start and end colours of the upcoming-birthday card, under white text. */
val BirthdayCardGradientStart = Color(0xFF8E24AA)
val BirthdayCardGradientEnd = Color(0xFFD81B60)

/** Label colour of the enabled save button, on the primary colour. */
val SaveButtonTextColor = Color.White
