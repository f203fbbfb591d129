/*
 * Text view that turns web addresses in its text into tappable spans and routes taps on the view.
 * A tap on a matching link goes to linkClickListener with that URL. Any other tap toggles between
 * collapsedText and expandedText. setText builds the spans and installs a fresh
 * LinkTouchMovementMethod. The click handler reads that same instance's urlClicked and clickedUrl,
 * which onTouchEvent records on ACTION_UP before the click runs. After layout, setText posts
 * UpdateLayoutRunnable.
 */
package com.velrobex.yunocalendar.widget

import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.velrobex.thailandcalendar.chinese.R
import androidx.core.view.ViewCompat
import java.util.regex.Matcher
import java.util.regex.Pattern

class ReadMoreLinkClickTextView : AppCompatTextView {
    var collapsedText: CharSequence = ""
    var expandedText: CharSequence = ""

    //readmore
    var readMoreText: String = ""
    var readMoreColor: Int = 0
    var collapsedLines: Int = 4
    var state: ReadMoreState = ReadMoreState.COLLAPSED
        private set
    var linkClickListener: LinkClickListener? = null
    /**
     * A new Pattern is compiled on each access, so each setText compiles once and all of that
     * call's spans share that instance.
     */
    private val urlPattern: Pattern get() = Pattern.compile(
        "(https?:\\/\\/(?:www\\.|(?!www))[a-zA-Z0-9][a-zA-Z0-9-]+[a-zA-Z0-9]\\.[^\\s]{2,}|www\\.[a-zA-Z0-9][a-zA-Z0-9-]+[a-zA-Z0-9]\\.[^\\s]{2,}|https?:\\/\\/(?:www\\.|(?!www))[a-zA-Z0-9]+\\.[^\\s]{2,}|www\\.[a-zA-Z0-9]+\\.[^\\s]{2,})"
    )

    enum class ReadMoreState {
        EXPANDED, COLLAPSED
    }

    interface LinkClickListener {
        fun onLinkClick(link: String?)
    }

    /**
     * Resource defaults are loaded first, so each styled attribute that is absent keeps them.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        readMoreText = context.getString(R.string.read_more)
        readMoreColor = androidx.core.content.ContextCompat.getColor(context, R.color.read_more)

        // attribute indices: 0 = color, 1 = collapsed lines, 2 = read-more text
        val aArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ReadMoreLinkClickTextView, 0, 0
        )
        collapsedLines = aArray.getInt(
            1,
            collapsedLines
        )
        // A leading space is always added; with no attribute the result is " " plus the read_more
        // string.
        readMoreText = StringBuilder().append(' ')
            .append(
                aArray.getString(2) ?: readMoreText
            ).toString()
        readMoreColor = aArray.getColor(
            0,
            readMoreColor
        )
        aArray.recycle()
    }

    /**
     * Records the state before swapping in the matching text, so click handling sees the new
     * state.
     */
    private fun applyState(newState: ReadMoreState) {
        state = newState
        val text: CharSequence =
            if (newState === ReadMoreState.COLLAPSED) collapsedText
            else expandedText
        super.setText(text)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // Clicks are reserved for the internal handler installed through super.setOnClickListener
        // in setText.
        throw UnsupportedOperationException("You can not use OnClickListener in ReadMoreLinkClickTextView")
    }

    fun setOnLinkClickListener(
        listener: LinkClickListener
    ) {
        linkClickListener = listener
    }

    override fun setText(text: CharSequence?, type: BufferType) {
        // Null or empty text is ignored, so the previous text and spans stay on screen.
        if (TextUtils.isEmpty(text)) {
            return
        }
        val spannable: Spannable = SpannableString(text)
        val pattern: Pattern = URL_PATTERN
        val m: Matcher = pattern.matcher(text)
        while (m.find()) {
            // The whole expression is capture group 1, so each span covers exactly the matched
            // address.
            spannable.setSpan(
                SensibleUrlSpan(m.group(1), pattern),
                m.start(1),
                m.end(1),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        super.setText(spannable, BufferType.SPANNABLE)

        val linkMovementMethod = LinkTouchMovementMethod()
        movementMethod = linkMovementMethod
        // The click handler is installed only if a listener already exists; setting one later
        // takes effect on the next setText, and toggling depends on it too.
        if (linkClickListener != null) {
            super.setOnClickListener { onLinkTouched(linkMovementMethod, this@ReadMoreLinkClickTextView) }
        }

        // If layout is already done the update is posted now; otherwise a one-shot listener
        // removes itself on the first layout change and posts it then.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            post(UpdateLayoutRunnable(this))
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    post(UpdateLayoutRunnable(this@ReadMoreLinkClickTextView))
                }
            })
        }
    }

    val URL_PATTERN: Pattern
        get() = urlPattern

    class SensibleUrlSpan(
        url: String?,
        val pattern: Pattern
    ) : URLSpan(url)

    class LinkTouchMovementMethod : LinkMovementMethod() {
        /**
         * Reset on every ACTION_UP, then set from the touched span, so the following click sees
         * only the latest touch.
         */
        var clickedUrl: String? = null
        var urlClicked: Boolean = false

        override fun onTouchEvent(
            widget: TextView,
            buffer: Spannable,
            event: MotionEvent
        ): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                urlClicked = false
                clickedUrl = null

                var x: Int = event.x.toInt()
                var y: Int = event.y.toInt()

                // Converts the touch into text coordinates: a tap at x=120 with 16px left padding
                // and no scroll becomes x=104.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop

                x += widget.scrollX
                y += widget.scrollY

                val layout: Layout = widget.layout
                val line: Int = layout.getLineForVertical(y)
                val off: Int = layout.getOffsetForHorizontal(line, x.toFloat())

                // A zero-length range returns only the clickable spans that cover the touched
                // character.
                val link: Array<ClickableSpan> =
                    buffer.getSpans(off, off, ClickableSpan::class.java)

                if (link.isNotEmpty()) {
                    val sensibleUrlSpan: SensibleUrlSpan =
                        link[0] as SensibleUrlSpan

                    val matcher: Matcher =
                        sensibleUrlSpan.pattern.matcher(sensibleUrlSpan.url)
                    // The span's URL is checked again against its pattern; only a full match fires
                    // URLSpan.onClick, which opens the address in a viewer.
                    if (matcher.matches()) {
                        link[0].onClick(widget)
                    }

                    urlClicked = matcher.matches()
                    clickedUrl = sensibleUrlSpan.url
                    // Returning true consumes the touch as a link tap.
                    return urlClicked
                }
            }
            // Other touches go to the default link handling, but false is returned, so the view's
            // own click handling still runs.
            super.onTouchEvent(widget, buffer, event)
            return false
        }
    }

    interface ChangeListener {
        fun onChanged()
    }

    var changeListener: ChangeListener?
        get() = null
        set(value) {

        }

    companion object {
        @JvmStatic
        fun onLinkTouched(
            linkMovementMethod: LinkTouchMovementMethod,
            view: ReadMoreLinkClickTextView
        ) {
            if (linkMovementMethod.urlClicked) {
                view.linkClickListener!!.onLinkClick(linkMovementMethod.clickedUrl)
            } else when (view.state) {
                ReadMoreState.COLLAPSED ->
                    if (view.state != ReadMoreState.EXPANDED
                        && view.expandedText.isNotEmpty()
                    ) {
                        view.applyState(
                            ReadMoreState.EXPANDED
                        )
                    }
                ReadMoreState.EXPANDED ->
                    if (view.state != ReadMoreState.COLLAPSED
                        && view.collapsedText.isNotEmpty()
                    ) {
                        view.applyState(
                            ReadMoreState.COLLAPSED
                        )
                    }
            }
        }
    }


}
