package game;

/** Callbacks from the 2048 game to its screen. */
public interface GameListener {
    void setScoreHighlight(boolean highlight);

    void onGameChanged();
}
