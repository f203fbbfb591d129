package game;

/** One numbered tile of the 2048 board at cell (x, y). */
public class Tile {
    public int x;
    public int y;
    public int value;
    /** The two tiles this one was merged from during the last move, or null. */
    public Tile[] mergedFrom;

    public Tile(int x, int y, int value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }

    public void updatePosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
