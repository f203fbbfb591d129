/*
 * Custom view that draws a square 2048 board from the game's grid and turns swipes into moves. The
 * constructor builds a Game around this view and the listener, then resets it. onDraw reads
 * game.grid and game.animator, clears needsRefresh, passes the scores to a hosting
 * Play2048Activity, and schedules another frame while the animator is active. After release() is
 * called, onDraw returns before drawing anything.
 */
package com.velrobex.a2048;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.velrobex.a2048.activity.Play2048Activity;

import game.Game;
import game.GameListener;
import game.Tile;

/** Draws the 2048 board and turns swipes into moves. */
@SuppressLint("ViewConstructor")
public class MainView extends View {
    /**
     * tileColor picks the colour from the tile value's power of two. Values beyond the end of the
     * table reuse the last colour.
     */
    private static final int[] TILE_COLORS = {
            0xFFEEE4DA, 0xFFEDE0C8, 0xFFF2B179, 0xFFF59563, 0xFFF67C5F, 0xFFF65E3B,
            0xFFEDCF72, 0xFFEDCC61, 0xFFEDC850, 0xFFEDC53F, 0xFFEDC22E, 0xFF3C3A32
    };

    public final Game game;
    /**
     * Starts true, and onDraw sets it to false after each full pass over the board.
     */
    public boolean needsRefresh = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float downX;
    private float downY;
    /**
     * Set once by release() and never cleared.
     */
    private boolean released = false;

    public MainView(Context context, GameListener listener) {
        super(context);
        game = new Game(context, this, listener);
        paint.setTextAlign(Paint.Align.CENTER);
        game.reset();
    }

    /** Stops the animation; the view draws nothing further. */
    public void release() {
        released = true;
        game.animator.cancel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // When the height is 0 the width is used alone; otherwise the smaller side wins. For
        // example, 1080 by 1500 gives a square of 1080.
        int side = height == 0 ? width : Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (released) return;
        float side = Math.min(getWidth(), getHeight());
        float gap = side / 40f;
        // The board holds SIZE cells and SIZE + 1 gaps per side. For a SIZE of 4 and a side of
        // 800, gap is 20 and cell is (800 − 100) / 4 = 175.
        float cell = (side - gap * (Game.SIZE + 1)) / Game.SIZE;
        float corner = cell / 12f;

        paint.setColor(0xFFBBADA0);
        rect.set(0, 0, side, side);
        canvas.drawRoundRect(rect, corner, corner, paint);

        float progress = game.animator.progress();
        Tile[][] tiles = game.grid.tiles;
        for (int x = 0; x < Game.SIZE; x++) {
            for (int y = 0; y < Game.SIZE; y++) {
                float left = gap + x * (cell + gap);
                float top = gap + y * (cell + gap);
                paint.setColor(0xFFCDC1B4);
                rect.set(left, top, left + cell, top + cell);
                canvas.drawRoundRect(rect, corner, corner, paint);
                Tile tile = tiles[x][y];
                if (tile == null) continue;
                float inset = 0f;
                // The inset is negative, so a merged tile is drawn larger. At progress 0 it grows
                // by 10% of the cell on each side, and the growth shrinks to nothing at progress
                // 1. With cell 175 and progress 0.5, the inset is −8.75.
                if (progress < 1f && tile.mergedFrom != null) inset = -cell * 0.1f * (1f - progress);
                rect.set(left + inset, top + inset, left + cell - inset, top + cell - inset);
                paint.setColor(tileColor(tile.value));
                canvas.drawRoundRect(rect, corner, corner, paint);
                String text = String.valueOf(tile.value);
                paint.setColor(tile.value <= 4 ? 0xFF776E65 : Color.WHITE);
                // One- and two-digit values use cell / 2.2. Longer values shrink with their
                // length, so "2048" uses cell / 4.6.
                paint.setTextSize(cell / (text.length() <= 2 ? 2.2f : text.length() + 0.6f));
                paint.setFakeBoldText(true);
                // ascent is negative, so subtracting the mean of descent and ascent moves the
                // baseline until the glyphs are centred on top + cell / 2.
                canvas.drawText(text, left + cell / 2f, top + cell / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
            }
        }
        needsRefresh = false;
        updateScores();
        // New frames are requested only while the animator runs, so a still board is drawn once.
        if (game.animator.isActive()) postInvalidateOnAnimation();
    }

    /**
     * Does nothing unless the context is a Play2048Activity. The high score shown is the larger of
     * highScoreTemp and the current score, and the text is replaced only when it differs.
     */
    private void updateScores() {
        if (getContext() instanceof Play2048Activity) {
            Play2048Activity activity = (Play2048Activity) getContext();
            if (activity.scoreView != null) activity.scoreView.setScore(game.score);
            if (activity.highScoreView != null) {
                String high = String.valueOf(Math.max(game.highScoreTemp, game.score));
                if (!high.contentEquals(activity.highScoreView.getText())) activity.highScoreView.setText(high);
            }
        }
    }

    private static int tileColor(int value) {
        // A value of 2 has one trailing zero and gives index 0, and 2048 gives index 10. An odd
        // value gives −1, which is clamped to 0. A value of 0 gives 31, which is clamped to the
        // last colour.
        int index = Integer.numberOfTrailingZeros(value) - 1;
        return TILE_COLORS[Math.max(0, Math.min(index, TILE_COLORS.length - 1))];
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Consuming the down event is what makes the matching up event arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // A swipe shorter than a tenth of the view's width on both axes is ignored.
                float threshold = getWidth() / 10f;
                if (Math.max(Math.abs(dx), Math.abs(dy)) >= threshold) {
                    // The longer axis decides the move, and a tie counts as vertical. Right passes
                    // 1, left 3, down 2 and up 0.
                    if (Math.abs(dx) > Math.abs(dy)) {
                        game.move(dx > 0 ? 1 : 3);
                    } else {
                        game.move(dy > 0 ? 2 : 0);
                    }
                }
                return true;
            default:
                // All other actions, including move and cancel, go to the default handling.
                return super.onTouchEvent(event);
        }
    }
}
