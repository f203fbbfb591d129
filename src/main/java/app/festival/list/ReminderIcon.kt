/*
 * Supplies a column-scoped slot that draws a white 48dp bell icon labelled with the
 * reminder-settings string. The bell's vector path is built in code and cached in a file-level
 * variable.
 */
package app.festival.list

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velrobex.thailandcalendar.chinese.R

// Built once on first use, then reused.
private var notificationsIcon: ImageVector? = null

/**
 * The elvis check and also together form the cache: a null value runs the builder, and its result
 * is written back before it is drawn.
 */
internal val ReminderIcon: @Composable ColumnScope.() -> Unit =
    { Icon(
        imageVector =
            notificationsIcon ?: materialIcon(name = "Filled.Notifications") {
                    materialPath {
                        // Coordinates use the default 24-unit canvas, and this closed subpath is
                        // the small piece spanning y 20 to 22 below the body.
                        moveTo(12.0f, 22.0f)
                        curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        horizontalLineToRelative(-4.0f)
                        curveToRelative(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f)
                        close()
                        // The second subpath outlines the body, from its top at y 2.5 down to the
                        // flared base at y 19, across x 4 to 20.
                        moveTo(18.0f, 16.0f)
                        verticalLineToRelative(-5.0f)
                        curveToRelative(0.0f, -3.07f, -1.64f, -5.64f, -4.5f, -6.32f)
                        lineTo(13.5f, 4.0f)
                        curveToRelative(0.0f, -0.83f, -0.67f, -1.5f, -1.5f, -1.5f)
                        reflectiveCurveToRelative(-1.5f, 0.67f, -1.5f, 1.5f)
                        verticalLineToRelative(0.68f)
                        curveTo(7.63f, 5.36f, 6.0f, 7.92f, 6.0f, 11.0f)
                        verticalLineToRelative(5.0f)
                        lineToRelative(-2.0f, 2.0f)
                        verticalLineToRelative(1.0f)
                        horizontalLineToRelative(16.0f)
                        verticalLineToRelative(-1.0f)
                        lineToRelative(-2.0f, -2.0f)
                        close()
                    }
                }.also { notificationsIcon = it },
        contentDescription = stringResource(R.string.reminder_settings_title),
        modifier = Modifier
            .size(48.dp),
        tint = Color.White,
    )
    }
