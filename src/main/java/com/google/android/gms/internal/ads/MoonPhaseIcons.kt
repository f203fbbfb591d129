/*
 * Builds four moon-phase vector icons, each once on its first access. New and full moon use the
 * same filled disc, of radius 10 around (12, 12). The quarters draw an even-odd ring, which is
 * that disc with a radius 8.5 hole, and then a filled half disc.
 */
package com.google.android.gms.internal.ads

import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.vector.ImageVector

/** Moon phase icons on a 24 by 24 viewport: a disc for new and full moon, a ring with one lit half for the quarters. */
internal object MoonPhaseIcons {
    val newMoon: ImageVector by lazy { materialIcon(name = "MoonNew") { materialPath { disc() } } }

    val fullMoon: ImageVector by lazy { materialIcon(name = "MoonFull") { materialPath { disc() } } }

    /** Right half lit. */
    val firstQuarter: ImageVector by lazy {
        materialIcon(name = "MoonFirstQuarter") {
            materialPath(pathFillType = PathFillType.EvenOdd) { ring() }
            materialPath {
                moveTo(12.0f, 2.0f)
                // With the sweep flag true, the arc from the top (12, 2) to the bottom (12, 22)
                // passes through the right edge at x = 22. close() returns along the vertical
                // diameter.
                arcTo(10.0f, 10.0f, 0.0f, false, true, 12.0f, 22.0f)
                close()
            }
        }
    }

    /** Left half lit. */
    val thirdQuarter: ImageVector by lazy {
        materialIcon(name = "MoonThirdQuarter") {
            materialPath(pathFillType = PathFillType.EvenOdd) { ring() }
            materialPath {
                moveTo(12.0f, 2.0f)
                // With the sweep flag false, the same arc passes through the left edge instead.
                arcTo(10.0f, 10.0f, 0.0f, false, false, 12.0f, 22.0f)
                close()
            }
        }
    }

    private fun androidx.compose.ui.graphics.vector.PathBuilder.disc() {
        moveTo(12.0f, 2.0f)
        // The circle is drawn as two half arcs because one arc cannot start and end at the same
        // point.
        arcTo(10.0f, 10.0f, 0.0f, true, true, 12.0f, 22.0f)
        arcTo(10.0f, 10.0f, 0.0f, true, true, 12.0f, 2.0f)
        close()
    }

    private fun androidx.compose.ui.graphics.vector.PathBuilder.ring() {
        disc()
        // The inner circle has radius 8.5, so under EvenOdd the ring's outline is 1.5 units wide.
        moveTo(12.0f, 3.5f)
        arcTo(8.5f, 8.5f, 0.0f, true, true, 12.0f, 20.5f)
        arcTo(8.5f, 8.5f, 0.0f, true, true, 12.0f, 3.5f)
        close()
    }
}
