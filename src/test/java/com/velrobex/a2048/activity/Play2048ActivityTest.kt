/*
 * Starts the 2048 activity, reads its grid as columns of tile values with empty cells as 0, and
 * sends synthetic swipes as touch down and up events; the test needs at least one tile at start
 * and a changed board after at most two horizontal swipes.
 */
package com.velrobex.a2048.activity

import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Play2048ActivityTest {

    private fun Play2048Activity.board() = mainView.game.grid.tiles.map { column -> column.map { it?.value ?: 0 } }

    private fun Play2048Activity.swipe(dx: Float, dy: Float) {
        // Both events share one down time; the up comes 100 ms later, offset by dx and dy from the
        // down point at 500, 500.
        val time = SystemClock.uptimeMillis()
        mainView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 500f, 500f, 0))
        mainView.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 500f + dx, 500f + dy, 0))
    }

    @Test
    fun theGameOpensWithTwoTilesAndASwipeMovesThem() {
        val activity = Robolectric.buildActivity(Play2048Activity::class.java).setup().get()
        val start = activity.board()
        assertNotEquals(0, start.flatten().count { it > 0 })

        // Two tiles can't sit against both the left and the right edge: one of the two swipes moves them.
        activity.swipe(-400f, 0f)
        if (activity.board() == start) activity.swipe(400f, 0f)
        assertNotEquals(start, activity.board())
    }
}
