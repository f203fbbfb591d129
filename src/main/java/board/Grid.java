/*
 * Keeps three boards of the same size, indexed [x][y]: the live tiles, a working copy and the undo
 * board. A move is meant to call prepareSaveTiles before changing the tiles and saveTiles
 * afterwards, so the undo board only takes the pre-move state once saveTiles runs. Both copy steps
 * build new Tile objects, so later changes to the live tiles do not reach the saved boards.
 * Out-of-range lookups return null, the same as an empty cell.
 */
package board;

import java.util.ArrayList;
import java.util.List;

import game.Tile;

/** The 2048 board: the current tiles (indexed [x][y]) and the tiles before the last move. */
public class Grid {
    public final Tile[][] tiles;
    public final Tile[][] undoTiles;
    private final Tile[][] bufferTiles;

    public Grid(int sizeX, int sizeY) {
        tiles = new Tile[sizeX][sizeY];
        undoTiles = new Tile[sizeX][sizeY];
        bufferTiles = new Tile[sizeX][sizeY];
    }

    public List<int[]> getAvailableCells() {
        List<int[]> cells = new ArrayList<>();
        for (int x = 0; x < tiles.length; x++) {
            // The first column's length is used as the height, so the board needs at least one
            // column.
            for (int y = 0; y < tiles[0].length; y++) {
                if (tiles[x][y] == null) cells.add(new int[]{x, y});
            }
        }
        return cells;
    }

    public boolean isCellsAvailable() {
        return !getAvailableCells().isEmpty();
    }

    public boolean isCellWithinBounds(int x, int y) {
        return x >= 0 && x < tiles.length && y >= 0 && y < tiles[0].length;
    }

    public Tile getCellContent(int x, int y) {
        return isCellWithinBounds(x, y) ? tiles[x][y] : null;
    }

    public void insertTile(Tile tile) {
        // Places the tile by its own x and y, replacing whatever tile was there.
        tiles[tile.x][tile.y] = tile;
    }

    public void removeTile(Tile tile) {
        tiles[tile.x][tile.y] = null;
    }

    public void clearGrid() {
        clear(tiles);
    }

    public void clearUndoGrid() {
        clear(undoTiles);
    }

    /** Keeps a copy of the board as it is before a move. */
    public void prepareSaveTiles() {
        copy(tiles, bufferTiles);
    }

    /** Makes the copy taken by prepareSaveTiles the undo board. */
    public void saveTiles() {
        copy(bufferTiles, undoTiles);
    }

    private static void clear(Tile[][] field) {
        for (Tile[] column : field) {
            java.util.Arrays.fill(column, null);
        }
    }

    private static void copy(Tile[][] from, Tile[][] to) {
        for (int x = 0; x < from.length; x++) {
            for (int y = 0; y < from[0].length; y++) {
                // The copy keeps only the value, positioned at the cell it came from.
                to[x][y] = from[x][y] == null ? null : new Tile(x, y, from[x][y].value);
            }
        }
    }
}
