/*
 * Custom view that draws one dot per ViewPager page. It reads the page count and the current page
 * from the pager each time it measures or draws. Nothing is drawn until setViewPager is called.
 * That call moves the page listener from any earlier pager to the new one. The listener only
 * redraws on page selection, so a change in page count is not re-measured from here.
 */
package com.velrobex.yunocalendar.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** Row of dots under a ViewPager, one per page, the current page's dot filled. */
class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * A radius of 4 dp in pixels. Each dot takes a slot four radii wide: two radii of dot and two
     * of gap.
     */
    private val radius = 4 * resources.displayMetrics.density
    private var viewPager: ViewPager? = null

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            invalidate()
        }
    }

    fun setViewPager(pager: ViewPager) {
        // Detaching from the old pager stops it from invalidating this view after it has been
        // replaced.
        viewPager?.removeOnPageChangeListener(pageListener)
        viewPager = pager
        pager.addOnPageChangeListener(pageListener)
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = viewPager?.adapter?.count ?: 0
        // For example, 3 pages at density 2 give a radius of 8 and a width of 96 plus padding. The
        // height is one dot diameter plus padding.
        val width = (count * 4 * radius).toInt() + paddingLeft + paddingRight
        val height = (2 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val pager = viewPager ?: return
        val count = pager.adapter?.count ?: 0
        val step = 4 * radius
        // Centres the row in the full width, ignoring padding. With a width of 96, 3 pages and a
        // step of 32, the dots fall at 16, 48 and 80.
        var x = (width - count * step) / 2 + step / 2
        val y = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == pager.currentItem) Color.WHITE else Color.GRAY
            canvas.drawCircle(x, y, radius, paint)
            x += step
        }
    }
}
