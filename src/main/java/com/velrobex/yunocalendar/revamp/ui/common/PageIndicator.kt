/*
 * Draws a row of circular dots for a pager, one per page, spaced by their own width. The dot of
 * the pager's current page uses activeColor and the rest use inactiveColor, so reading pagerState
 * during composition updates the colours as pages change.
 */
package com.velrobex.yunocalendar.revamp.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState

/** One dot per page of [pagerState], the current page's dot in [activeColor]. */
@Composable
fun PageIndicator(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    activeColor: Color,
    inactiveColor: Color,
) {
    // The same 8 dp value serves as both the dot diameter and the gap between dots.
    val dotSize = 8.dp
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(dotSize)) {
        // With three pages and currentPage 1, the second dot is active. A pageCount of 0 draws an
        // empty row.
        repeat(pagerState.pageCount) { page ->
            Box(
                modifier = Modifier
                    .size(dotSize)
                    .background(if (page == pagerState.currentPage) activeColor else inactiveColor, CircleShape),
            )
        }
    }
}
