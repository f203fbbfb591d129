package game;

/** Times the short pop-in of the tiles that appeared or merged in the last move. */
public class TileAnimator {
    public static final long DURATION_MS = 120L;

    private long startTime = -1L;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void cancel() {
        startTime = -1L;
    }

    public boolean isActive() {
        return startTime >= 0 && System.currentTimeMillis() - startTime < DURATION_MS;
    }

    /** From 0 at the start of the animation to 1 at its end (1 when none runs). */
    public float progress() {
        if (!isActive()) return 1f;
        return (System.currentTimeMillis() - startTime) / (float) DURATION_MS;
    }
}
