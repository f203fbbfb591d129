/*
 * Runs after the view has laid out its text and, when that text takes more lines than the
 * collapsed limit, replaces it with its first lines plus an ellipsis and the coloured read-more
 * label. The full text and the shortened text are both stored on the view. When the text already
 * fits, both are cleared.
 */
package com.velrobex.yunocalendar.widget

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/** After a layout, cuts the view's text to its collapsed lines with the coloured read-more label, keeping the full text to expand to. */
class UpdateLayoutRunnable(private val view: ReadMoreLinkClickTextView) : Runnable {
    override fun run() {
        val layout = view.layout ?: return
        val shown = view.text.toString()
        // A run over text this code has already set leaves it alone: the collapsed text at any
        // time, or the full text while expanded.
        if (shown == view.collapsedText.toString() ||
            (view.state == ReadMoreLinkClickTextView.ReadMoreState.EXPANDED && shown == view.expandedText.toString())
        ) return
        if (layout.lineCount <= view.collapsedLines) {
            view.expandedText = ""
            view.collapsedText = ""
            return
        }
        val full = view.text
        // Room for the label and the ellipsis is taken from the end of the last collapsed line.
        // For example, a line end of 120 with an 11-character label gives 108, and 108 + 1 + 11
        // fills back to 120. The result is kept at least 0.
        val end = (layout.getLineEnd(view.collapsedLines - 1) - view.readMoreText.length - 1).coerceAtLeast(0)
        val collapsed = SpannableStringBuilder(full.subSequence(0, end)).append('…')
        val start = collapsed.length
        collapsed.append(view.readMoreText)
        collapsed.setSpan(ForegroundColorSpan(view.readMoreColor), start, collapsed.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.expandedText = SpannableStringBuilder(full)
        view.collapsedText = collapsed
        view.text = collapsed
    }
}
