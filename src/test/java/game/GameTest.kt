package game

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Random

@RunWith(RobolectricTestRunner::class)
class GameTest {

    private val game = Game(ApplicationProvider.getApplicationContext<Context>(), null, null, Random(7))

    /** Sets row y = 0 from left to right; every other cell is empty. */
    private fun setTopRow(vararg values: Int) {
        game.grid.clearGrid()
        values.forEachIndexed { x, v -> if (v > 0) game.grid.tiles[x][0] = Tile(x, 0, v) }
    }

    @Test
    fun moveLeftMergesEachPairOnceAndScoresTheMergedTiles() {
        setTopRow(2, 2, 2, 2)

        assertTrue(game.move(3))

        assertEquals(4, game.grid.tiles[0][0].value)
        assertEquals(4, game.grid.tiles[1][0].value)
        assertEquals(8L, game.score)
        assertTrue(game.canUndo)
        // The move adds one new tile elsewhere on the board.
        assertEquals(3, game.grid.tiles.sumOf { column -> column.count { it != null } })
    }

    @Test
    fun aMoveThatLeavesNoEqualNeighboursLosesTheGame() {
        // Rows top to bottom, columns left to right.
        val rows = listOf(
            intArrayOf(32, 8, 8, 64),
            intArrayOf(256, 512, 256, 1024),
            intArrayOf(512, 256, 512, 256),
            intArrayOf(256, 512, 256, 512)
        )
        game.grid.clearGrid()
        rows.forEachIndexed { y, row -> row.forEachIndexed { x, v -> game.grid.tiles[x][y] = Tile(x, y, v) } }

        // The 8s merge, the top-right cell is refilled with a 2 or 4, and nothing can move after that.
        assertTrue(game.move(3))
        assertEquals(16, game.grid.tiles[1][0].value)
        assertEquals(Game.GAME_LOST, game.gameState)
        assertTrue(game.isGameOver)
        assertFalse(game.move(1))
    }
}
