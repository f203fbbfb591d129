/*
 * Text view that shows a long score centred and measures itself square. The side of the square is
 * the larger of its natural width and height.
 */
package com.velrobex.a2048.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A square card showing the current 2048 score. */
public class ScoreView extends AppCompatTextView {
    /**
     * Starts at −1 so the constructor's setScore(0) differs from it and sets the text to "0".
     */
    private long score = -1L;

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setScore(0L);
    }

    public void setScore(long score) {
        // The text is rewritten only when the score changes; setting the same score again does
        // nothing.
        if (this.score != score) {
            this.score = score;
            setText(String.valueOf(score));
        }
    }

    public long getScore() {
        return score;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }
}
