/*
 * Plays 2048 on a 4x4 grid. move slides all tiles towards one side, merges equal pairs at most
 * once per tile, adds a random tile, and updates the score, the win or loss state and the undo
 * snapshot. Each change flags the MainView for redraw, and moves also notify the GameListener. The
 * high score is kept in preferences, and highScoreTemp follows the larger of it and the running
 * score.
 */
package game;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrobex.a2048.MainView;

import java.util.List;
import java.util.Random;

import board.Grid;
import serialization.PreferenceHelper;

/** The 2048 rules: sliding and merging tiles on a 4x4 grid, score, high score and one-step undo. */
public class Game {
    public static final int GAME_LOST = -1;
    public static final int GAME_NORMAL = 0;
    public static final int GAME_WIN = 1;
    public static final int WINNING_VALUE = 2048;
    public static final int SIZE = 4;
    private static final String HIGH_SCORE = "high score";

    public final Grid grid = new Grid(SIZE, SIZE);
    public final TileAnimator animator = new TileAnimator();
    public final MainView mainView;
    public final GameListener listener;
    public long score = 0;
    public long highScoreTemp = 0;
    public long undoScore = 0;
    public boolean canUndo = false;
    public int gameState = GAME_NORMAL;
    public int undoGameState = GAME_NORMAL;

    private final Context context;
    private final Random random;

    public Game(Context context, MainView mainView, GameListener listener) {
        // Uses a fresh Random. The other constructor takes the generator, so tile placement
        // follows whatever is passed in.
        this(context, mainView, listener, new Random());
    }

    public Game(Context context, MainView mainView, GameListener listener, Random random) {
        this.context = context;
        this.mainView = mainView;
        this.listener = listener;
        this.random = random;
        highScoreTemp = getHighScore();
    }

    /** Starts a new game with two tiles; the score of the finished game may become the high score. */
    public void reset() {
        animator.cancel();
        // Must run before score is zeroed, or the finished game's score would never be compared
        // with the stored high score.
        recordHighScore();
        grid.clearGrid();
        grid.clearUndoGrid();
        score = 0;
        undoScore = 0;
        canUndo = false;
        gameState = GAME_NORMAL;
        undoGameState = GAME_NORMAL;
        addRandomTile();
        addRandomTile();
        refreshView();
    }

    public boolean isGameOver() {
        return gameState == GAME_WIN || gameState == GAME_LOST;
    }

    /** Directions: 0 up, 1 right, 2 down, 3 left. Returns whether any tile moved. */
    public boolean move(int direction) {
        // A won or lost game accepts no further moves until reset.
        if (isGameOver()) return false;
        animator.cancel();
        int[] vector = getVector(direction);
        boolean movedAny = false;
        long oldScore = score;
        // The undo snapshot is prepared before any tile changes, and saveTiles commits it only if
        // something moved.
        grid.prepareSaveTiles();
        for (Tile[] column : grid.tiles) {
            for (Tile tile : column) {
                if (tile != null) tile.mergedFrom = null;
            }
        }
        // Example, row 2,2,4 moving left: the second 2 merges into a 4 at x 0. The old 4 slides to
        // x 1 and meets that new 4, whose mergedFrom is set, so it stops there, giving 4,4.
        for (int x : buildTraversal(vector[0])) {
            for (int y : buildTraversal(vector[1])) {
                Tile tile = grid.getCellContent(x, y);
                if (tile == null) continue;
                int[] farthest = findFarthestPosition(x, y, vector);
                Tile next = grid.getCellContent(farthest[2], farthest[3]);
                // farthest holds the last free cell, then the first blocking cell. A merge happens
                // only with an equal tile that was not itself made by a merge in this move.
                if (next != null && next.value == tile.value && next.mergedFrom == null) {
                    Tile merged = new Tile(farthest[2], farthest[3], tile.value * 2);
                    merged.mergedFrom = new Tile[]{tile, next};
                    grid.removeTile(tile);
                    grid.insertTile(merged);
                    score += merged.value;
                    if (merged.value >= WINNING_VALUE) gameState = GAME_WIN;
                    movedAny = true;
                } else if (farthest[0] != x || farthest[1] != y) {
                    grid.removeTile(tile);
                    tile.updatePosition(farthest[0], farthest[1]);
                    grid.insertTile(tile);
                    movedAny = true;
                }
            }
        }
        if (movedAny) {
            // Undo restores the score from before this move. The saved state is normal because a
            // finished game never reaches this point.
            undoScore = oldScore;
            undoGameState = GAME_NORMAL;
            grid.saveTiles();
            canUndo = true;
            // The new tile is placed before checking for moves, so it counts when deciding whether
            // the board is stuck.
            addRandomTile();
            if (gameState != GAME_WIN && !movesAvailable()) gameState = GAME_LOST;
            if (score > highScoreTemp) highScoreTemp = score;
            if (isGameOver()) recordHighScore();
            animator.start();
            if (listener != null) {
                listener.setScoreHighlight(isGameOver());
                listener.onGameChanged();
            }
            refreshView();
        }
        return movedAny;
    }

    public boolean movesAvailable() {
        // Any empty cell means a move exists. Otherwise only an equal neighbour to the right or
        // below allows one.
        if (grid.isCellsAvailable()) return true;
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                Tile tile = grid.getCellContent(x, y);
                Tile right = grid.getCellContent(x + 1, y);
                Tile below = grid.getCellContent(x, y + 1);
                if (right != null && right.value == tile.value) return true;
                if (below != null && below.value == tile.value) return true;
            }
        }
        return false;
    }

    /** A 2 nine times in ten, otherwise a 4, in a random empty cell. */
    public void addRandomTile() {
        List<int[]> cells = grid.getAvailableCells();
        if (cells.isEmpty()) return;
        int[] cell = cells.get(random.nextInt(cells.size()));
        // nextInt(10) gives 0 to 9. The nine values 0 to 8 give a 2, and only 9 gives a 4.
        int value = random.nextInt(10) < 9 ? 2 : 4;
        grid.insertTile(new Tile(cell[0], cell[1], value));
    }

    public long getHighScore() {
        return PreferenceHelper.getPreferences(context).getLong(HIGH_SCORE, 0L);
    }

    private void recordHighScore() {
        if (score > getHighScore()) {
            SharedPreferences.Editor editor = PreferenceHelper.getPreferences(context).edit();
            editor.putLong(HIGH_SCORE, score);
            editor.apply();
        }
        highScoreTemp = Math.max(highScoreTemp, score);
    }

    private void refreshView() {
        if (mainView != null) {
            mainView.needsRefresh = true;
            mainView.invalidate();
        }
    }

    private static int[] getVector(int direction) {
        switch (direction) {
            case 0: return new int[]{0, -1};
            case 1: return new int[]{1, 0};
            case 2: return new int[]{0, 1};
            default: return new int[]{-1, 0};
        }
    }

    /** Cells are visited starting from the side the tiles move towards. */
    private static int[] buildTraversal(int step) {
        int[] order = new int[SIZE];
        for (int i = 0; i < SIZE; i++) {
            // For step 1 the order is 3,2,1,0, otherwise 0,1,2,3. A tile nearer the target side
            // moves first and frees room for the tiles behind it.
            order[i] = step == 1 ? SIZE - 1 - i : i;
        }
        return order;
    }

    /** Returns {farthest free x, y, next cell x, y} in the direction of the vector. */
    private int[] findFarthestPosition(int x, int y, int[] vector) {
        int prevX;
        int prevY;
        // Steps at least once and stops on the first cell that is off the board or holds a tile;
        // the cell before it is the farthest free one.
        do {
            prevX = x;
            prevY = y;
            x += vector[0];
            y += vector[1];
        } while (grid.isCellWithinBounds(x, y) && grid.getCellContent(x, y) == null);
        return new int[]{prevX, prevY, x, y};
    }
}
