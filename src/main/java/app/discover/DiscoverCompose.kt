/*
 * Renders the Discover tab in Jetpack Compose. DiscoverTabPage picks a layout from the main UI
 * state, and for mixed content DiscoverTabContent chooses between an empty-state column and
 * DiscoverLoadedContent. The loaded layout stacks three sections inside a swipe-to-refresh column
 * that scrolls as a whole: a featured-image pager that advances by itself, a horizontally
 * scrolling category row, and the current and upcoming deal lists. Beyond pager and scroll
 * positions no state is held here. Every click and refresh goes up through the lambdas the caller
 * passes in, and the caller's isRefreshing flag drives both the swipe indicator and the
 * empty-state spinner.
 */
package app.discover

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import app.util.DiscoveryUtils as CommonHelpers
import ui.card.IconifyIcon as MdiIcon
import app.modifier.inset
import app.calendar.AutoResizeText as AutoSizeText
import app.calendar.FontSizeRange
import theme.defaultCardElevation
import coil.compose.AsyncImage
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.data.remote.model.FeaturedDiscovery
import com.velrobex.yunocalendar.revamp.ui.main.MainUiState
import kotlinx.coroutines.delay

/**
 * Discover tab page: shows the content for the current [uiState] and calls
 * [onDoneRecomposition] whenever the state changes.
 */
@Composable
fun DiscoverTabPage(
    uiState: MainUiState,
    isRefreshing: Boolean,
    onAllCategoryClick: () -> Unit,
    onCategoryClick: (Category) -> Unit,
    onFeaturedDiscoveryClick: (FeaturedDiscovery) -> Unit,
    onDiscoverySimplifiedClick: (DiscoverySimplified) -> Unit,
    onVendorRegistrationClick: () -> Unit,
    onRefreshClick: () -> Unit,
    onDoneRecomposition: () -> Unit,
) {
    // Binding uiState to a local lets each branch smart-cast to its subtype and read its fields,
    // such as throwable in Error. Any state not listed falls to the else branch and draws nothing.
    when (val state = uiState) {
        is MainUiState.Mixed -> {
            // Only the Mixed state carries data. Its lists and language code are passed on
            // unchanged, together with the caller's refreshing flag and every callback.
            DiscoverTabContent(
                featuredDiscoveryList = state.featuredDiscoveryList,
                discoverCategoryList = state.discoverCategoryList,
                currentDeals = state.currentDeals,
                upcomingDeals = state.upcomingDeals,
                languageCode = state.languageCode,
                isRefreshing = isRefreshing,
                onAllCategoryClick = onAllCategoryClick,
                onCategoryClick = onCategoryClick,
                onFeaturedDiscoveryClick = onFeaturedDiscoveryClick,
                onDiscoverySimplifiedClick = onDiscoverySimplifiedClick,
                onVendorRegistrationClick = onVendorRegistrationClick,
                onRefreshClick = onRefreshClick,
            )
        }
        is MainUiState.Loading -> {
            // Loading fills the screen with a single centered spinner and nothing else.
            Box(modifier = Modifier.fillMaxSize()) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
        is MainUiState.Error -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The exception's localized message is preferred. When throwable is null or has no
                // message, the elvis operator falls back to the generic error string resource.
                Text(
                    text = state.throwable?.localizedMessage ?: stringResource(R.string.error_occurred),
                    textAlign = TextAlign.Center,
                )
                // The retry button calls onRefreshClick, so recovering from an error goes through
                // the same callback as pull-to-refresh and the empty-state refresh link.
                Button(
                    onClick = onRefreshClick,
                    modifier = Modifier.padding(top = 16.dp),
                ) {
                    Text(text = stringResource(R.string.refresh))
                }
            }
        }
        is MainUiState.Empty -> {
            // Empty draws the same centered spinner as Loading. The text shown when there are no
            // deals comes from DiscoverTabContent, reached through Mixed, not from this branch.
            Box(modifier = Modifier.fillMaxSize()) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
        else -> {}
    }

    // The effect is keyed on uiState, so it runs after the first composition and again only when
    // an unequal state arrives. A recomposition caused only by a change in isRefreshing does not
    // run it again.
    LaunchedEffect(uiState) { onDoneRecomposition() }
}

/**
 * Chooses the layout from the two deal lists alone. Featured items and categories play no part in
 * that choice, so a state that has categories but no deals still gets the empty screen.
 */
@Composable
fun DiscoverTabContent(
    featuredDiscoveryList: List<FeaturedDiscovery>,
    discoverCategoryList: List<Category>,
    currentDeals: List<DiscoverySimplified>,
    upcomingDeals: List<DiscoverySimplified>,
    languageCode: String,
    isRefreshing: Boolean,
    onAllCategoryClick: () -> Unit,
    onCategoryClick: (Category) -> Unit,
    onFeaturedDiscoveryClick: (FeaturedDiscovery) -> Unit,
    onDiscoverySimplifiedClick: (DiscoverySimplified) -> Unit,
    onVendorRegistrationClick: () -> Unit,
    onRefreshClick: () -> Unit,
) {
    if (currentDeals.isEmpty() && upcomingDeals.isEmpty()) {
        // Shown when both current and upcoming deals are empty.
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // MdiIcon takes a modifier, an icon name and a tint as positional arguments. "mdi-map"
            // is the same icon name that CategoryCard falls back to when a category has no symbol.
            MdiIcon(
                Modifier
                    .padding(top = 32.dp)
                    .size(36.dp),
                "mdi-map",
                colorResource(id = R.color.text_secondary),
            )
            Text(
                text = stringResource(id = R.string.discover_empty_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                color = colorResource(id = R.color.text_secondary),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            // This block and the next are keyed on opposite values of isRefreshing. Once their
            // animations settle, exactly one of the spinner or the refresh link is visible, and
            // the link cannot be tapped while a refresh is showing.
            AnimatedVisibility(visible = isRefreshing) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(16.dp)
                        .align(Alignment.CenterHorizontally),
                )
            }
            AnimatedVisibility(visible = !isRefreshing) {
                // clickable comes before padding, so the 16 dp padding around the refresh text is
                // part of its tap target.
                Text(
                    text = stringResource(id = R.string.refresh),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onRefreshClick() }
                        .padding(16.dp),
                    color = colorResource(id = R.color.text_colorPrimary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
            // The vendor registration link also appears on the empty screen, so registration stays
            // reachable when there are no deals to show.
            Text(
                text = stringResource(id = R.string.discover_vendor_text),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onVendorRegistrationClick() }
                    .padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 8.dp),
                color = colorResource(id = R.color.text_colorPrimary),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
    } else {
        DiscoverLoadedContent(
            featuredDiscoveryList = featuredDiscoveryList,
            discoverCategoryList = discoverCategoryList,
            currentDeals = currentDeals,
            upcomingDeals = upcomingDeals,
            languageCode = languageCode,
            isRefreshing = isRefreshing,
            onAllCategoryClick = onAllCategoryClick,
            onCategoryClick = onCategoryClick,
            onFeaturedDiscoveryClick = onFeaturedDiscoveryClick,
            onDiscoverySimplifiedClick = onDiscoverySimplifiedClick,
            onVendorRegistrationClick = onVendorRegistrationClick,
            onRefreshClick = onRefreshClick,
        )
    }
}

/**
 * Builds the populated page. All callbacks are forwarded to child sections unchanged. The only
 * local logic is the swipe state and the final button, which is shown when at least one deal list
 * is non-empty.
 */
@Composable
fun DiscoverLoadedContent(
    featuredDiscoveryList: List<FeaturedDiscovery>,
    discoverCategoryList: List<Category>,
    currentDeals: List<DiscoverySimplified>,
    upcomingDeals: List<DiscoverySimplified>,
    languageCode: String,
    isRefreshing: Boolean,
    onAllCategoryClick: () -> Unit,
    onCategoryClick: (Category) -> Unit,
    onFeaturedDiscoveryClick: (FeaturedDiscovery) -> Unit,
    onDiscoverySimplifiedClick: (DiscoverySimplified) -> Unit,
    onVendorRegistrationClick: () -> Unit,
    onRefreshClick: () -> Unit,
) {
    // rememberSwipeRefreshState keeps one state object and writes isRefreshing into it on each
    // recomposition, so the indicator follows the caller's flag. A swipe only calls
    // onRefreshClick, and the indicator stays on only while the caller keeps isRefreshing true.
    val swipeRefreshState = rememberSwipeRefreshState(isRefreshing = isRefreshing)

    SwipeRefresh(
        state = swipeRefreshState,
        onRefresh = { onRefreshClick() },
    ) {
        // The whole column scrolls as one under verticalScroll, so each child must have a bounded
        // or wrap-content height. Examples are the fixed 120 dp CategoryRow and deals composed
        // eagerly with forEach instead of a lazy vertical list.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .verticalScroll(rememberScrollState()),
        ) {
            // Featured Discovery banner strip.
            FeaturedDiscoveryCarousel(
                featuredDiscoveryList = featuredDiscoveryList,
                onAllCategoryClick = onAllCategoryClick,
                onClick = onFeaturedDiscoveryClick,
            )

            // "Popular in category" label.
            Text(
                text = stringResource(id = R.string.discover_screen_category_label),
                modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 8.dp),
                color = colorResource(id = R.color.text_secondary),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )

            // Category row.
            CategoryRow(
                discoverCategoryList = discoverCategoryList,
                languageCode = languageCode,
                onAllCategoryClick = onAllCategoryClick,
                onCategoryClick = onCategoryClick,
            )

            // Current & upcoming deals.
            DealsSection(
                currentDeals = currentDeals,
                upcomingDeals = upcomingDeals,
                languageCode = languageCode,
                onClick = onDiscoverySimplifiedClick,
                onVendorRegistrationClick = onVendorRegistrationClick,
            )

            if (currentDeals.isNotEmpty() || upcomingDeals.isNotEmpty()) {
                // The 128 dp bottom padding leaves blank space below this button at the end of the
                // scroll. Tapping it opens all categories, the same action as the pager's first
                // page and the All category card.
                Button(
                    onClick = onAllCategoryClick,
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 128.dp)
                        .fillMaxWidth(),
                ) {
                    Text(text = stringResource(id = R.string.discover_all_categories_title))
                }
            }
        }
    }
}

/**
 * Shows a pager whose first page is a fixed banner that opens all categories, followed by one page
 * per featured item. Because the list index is shifted by one, an empty list still yields a single
 * page.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun FeaturedDiscoveryCarousel(
    featuredDiscoveryList: List<FeaturedDiscovery>,
    onAllCategoryClick: () -> Unit,
    onClick: (FeaturedDiscovery) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        // itemCount = featuredDiscoveryList.size + 1 (includes the static first banner).
        val pageCount = featuredDiscoveryList.size + 1
        // Page 0 is the static banner and page i shows featuredDiscoveryList[i - 1]. With 3
        // featured items there are 4 pages and the pager starts on page 0, the static banner.
        val pagerState = rememberPagerState(
            initialPage = 0,
        )

        // isDragged is true while the user drags the pager. During a drag the auto-scroll effect
        // below leaves composition and its coroutine is cancelled. When the drag ends, the effect
        // is launched again and begins with a fresh 1500 ms wait.
        val isDragged by pagerState.interactionSource.collectIsDraggedAsState()
        // This value is the effect's key, separate from the pager's own page. The effect writes it
        // after each scroll, which changes the key and relaunches the effect, and that forms the
        // loop. It starts from the pager's page at first composition.
        val currentPage = remember { mutableStateOf(pagerState.currentPage) }
        // Auto-scroll every 1500 ms while the user is not dragging the pager.
        if (!isDragged) {
            LaunchedEffect(currentPage.value) {
                delay(1500L)
                // With 3 featured items there are 4 pages, 0 to 3. From page 2 the next page is 3.
                // From page 3 the condition fails and next wraps to 0, giving a continuous cycle.
                val next = if (currentPage.value < pagerState.pageCount - 1)
                    currentPage.value + 1 else 0
                pagerState.animateScrollToPage(next)
                // The second wait follows the scroll animation, then the key is read back from
                // where the pager actually landed. With a single page, next is always 0 and the
                // value never changes, so the effect is not relaunched and auto-scroll stops after
                // one pass.
                delay(1500L)
                currentPage.value = pagerState.currentPage
            }
        }

        HorizontalPager(
            count = pageCount,
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        ) { page ->
            val imageUrl = if (page == 0) {
                "https://media.example/dashboard_uploads/202109/20210928/1632805269_1244429584.jpg"
            } else {
                // Here page is at least 1, so page - 1 is a valid list index as long as the
                // pager's count stays the list size plus one.
                featuredDiscoveryList[page - 1].imageUrl
            }
            // aspectRatio(7f / 3f) sets the height from the width: a 350 dp wide image is 150 dp
            // tall. ContentScale.Crop fills that box and cuts off whatever part of the image does
            // not match its shape.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(7f / 3f)
                    .clickable {
                        // Tap handling uses the same index shift as the image choice: page 0 opens
                        // all categories, and page i passes featuredDiscoveryList[i - 1] to
                        // onClick.
                        if (page == 0) {
                            onAllCategoryClick()
                        } else {
                            onClick(featuredDiscoveryList[page - 1])
                        }
                    },
                contentScale = ContentScale.Crop,
            )
        }

        // The indicator reads the same pagerState, so it follows both user swipes and auto-scroll.
        // The active and inactive colors differ only in alpha, 0.8 versus 0.4 of onSurface.
        com.velrobex.yunocalendar.revamp.ui.common.PageIndicator(
            pagerState = pagerState,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(16.dp),
            activeColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
            inactiveColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
        )
    }
}

@Composable
fun CategoryRow(
    discoverCategoryList: List<Category>,
    languageCode: String,
    onAllCategoryClick: () -> Unit,
    onCategoryClick: (Category) -> Unit,
) {
    // Prepend a "null" sentinel at position 0 to represent the "All" card.
    val items = listOf<Category?>(null) + discoverCategoryList

    // When there are more items than fit, each item takes 1/(visible + 0.5) of the row
    // so the next item is partially visible, hinting the row can be scrolled.
    val itemWidthMultiplierIncrement = 0.5f
    // Orientation is read from LocalConfiguration, so a rotation recomposes the row with the other
    // limit of visible items.
    val isLandscape = LocalConfiguration.current.orientation ==
        Configuration.ORIENTATION_LANDSCAPE
    val maxVisibleItems = if (isLandscape) 5f else 4f

    // In portrait with 6 categories there are 7 items, which is more than 4, so each item takes
    // 1/4.5, about 22% of the row. In landscape each takes 1/5.5, about 18%. With 2 categories
    // there are 3 items, each 1/3, and they fill the row exactly.
    val itemFraction = if (items.size > maxVisibleItems) {
        1f / (maxVisibleItems + itemWidthMultiplierIncrement)
    } else {
        // items always holds the leading null entry, so its size is at least 1 and this division
        // never divides by zero.
        1f / items.size
    }

    // The 4 dp value is used both as the row's content padding and as each item's horizontal
    // padding. Together they give 8 dp at the row edges and 8 dp between neighbouring cards.
    val spacing = (8.dp / 2)  // horizontalMargin = 8dp/2

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp),
        contentPadding = PaddingValues(horizontal = spacing),
    ) {
        // Index 0 holds the null entry and builds the All card. Index i from 1 upward holds
        // discoverCategoryList[i - 1].
        items(count = items.size) { index ->
            Box(
                modifier = Modifier
                    .fillParentMaxWidth(fraction = itemFraction)
                    .padding(horizontal = spacing),
            ) {
                CategoryCard(
                    category = items[index],
                    modifier = Modifier,
                    languageCode = languageCode,
                    onAllCategoryClick = onAllCategoryClick,
                    onCategoryClick = onCategoryClick,
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryCard(
    category: Category?,
    modifier: Modifier,
    languageCode: String,
    onAllCategoryClick: () -> Unit,
    onCategoryClick: (Category) -> Unit,
) {
    // A null category means the All card: theme surface background, primary border, and primary
    // icon and text. A real category gets its own color, white icon and text, and no border.
    val backgroundColor = if (category == null) {
        MaterialTheme.colorScheme.surface
    } else {
        // A missing colorHex falls back to the string "000000", which parses to the same opaque
        // black that parseColorHex returns on failure.
        parseColorHex(hex = category.colorHex ?: "000000")
    }

    // The card's single onClick sends the All card to onAllCategoryClick and every real category
    // to onCategoryClick with that category.
    Card(
        onClick = {
            if (category == null) onAllCategoryClick()
            else onCategoryClick(category)
        },
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = backgroundColor),
        border = if (category == null) {
            BorderStroke(2.dp, MaterialTheme.colorScheme.primary)
        } else {
            null
        },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .inset(5f)
                    .wrapContentSize(),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // A category without a symbol shows the "mdi-map" icon in white on its own color.
                MdiIcon(
                    Modifier.size(40.dp),
                    category?.symbol ?: "mdi-map",
                    if (category == null) MaterialTheme.colorScheme.primary else Color.White,
                )
            }
            Box(
                modifier = Modifier
                    .inset(4f)
                    .wrapContentSize(),
                contentAlignment = Alignment.Center,
            ) {
                // The label is the category name that CommonHelpers returns for languageCode. When
                // that is null, the All label is used instead, so a category without a name reads
                // like the All card but keeps its own color and click.
                AutoSizeText(
                    text = if (category == null) {
                        stringResource(id = R.string.discover_all_categories_title)
                    } else {
                        CommonHelpers.getCategoryName(
                            category = category,
                            languageCode = languageCode,
                        ) ?: stringResource(id = R.string.discover_all_categories_title)
                    },
                    fontSizeRange = FontSizeRange(4.sp, 14.sp, 0.5.sp),
                    color = if (category == null) MaterialTheme.colorScheme.primary else Color.White,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                )
            }
        }
    }
}

/**
 * Lays out current deals, then the vendor link, then upcoming deals. Each heading appears only
 * together with its own list, and the link needs at least one non-empty list. Cards are composed
 * in one pass with forEach because the parent column already scrolls.
 */
@Composable
fun DealsSection(
    currentDeals: List<DiscoverySimplified>,
    upcomingDeals: List<DiscoverySimplified>,
    languageCode: String,
    onClick: (DiscoverySimplified) -> Unit,
    onVendorRegistrationClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 8.dp),
    ) {
        // Current deals — shown only when non-empty.
        if (currentDeals.isNotEmpty()) {
            Text(
                text = stringResource(id = R.string.discover_screen_current),
                modifier = Modifier.padding(top = 16.dp),
                color = colorResource(id = R.color.text_secondary),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            currentDeals.forEach { deal ->
                DiscoverySimplifiedCard(
                    discoverySimplified = deal,
                    languageCode = languageCode,
                    onClick = onClick,
                )
            }
        }

        // Vendor registration link shown whenever either list is non-empty.
        if (currentDeals.isNotEmpty() || upcomingDeals.isNotEmpty()) {
            // Here clickable comes after padding, so only the inner text area takes taps and the
            // 16 dp padding does not. The empty-state link above includes its padding in the tap
            // target.
            Text(
                text = stringResource(id = R.string.discover_vendor_text),
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .clickable { onVendorRegistrationClick() },
                color = colorResource(id = R.color.text_colorPrimary),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
        }

        // Upcoming deals — shown only when non-empty.
        if (upcomingDeals.isNotEmpty()) {
            Text(
                text = stringResource(id = R.string.discover_screen_upcoming),
                modifier = Modifier.padding(top = 16.dp),
                color = colorResource(id = R.color.text_secondary),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            // Upcoming deals use the same card and the same onClick as current deals, so the
            // callback receives the deal itself without any tag for which list it came from.
            upcomingDeals.forEach { deal ->
                DiscoverySimplifiedCard(
                    discoverySimplified = deal,
                    languageCode = languageCode,
                    onClick = onClick,
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DiscoverySimplifiedCard(
    discoverySimplified: DiscoverySimplified,
    languageCode: String,
    onClick: (DiscoverySimplified) -> Unit,
) {
    // A tap passes this exact item back to onClick. The corner radius, background color and
    // elevation come from resources and the theme helper, so they stay the same for every deal
    // card.
    Card(
        onClick = { onClick(discoverySimplified) },
        modifier = Modifier
            .padding(vertical = 4.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.item_card_corner_radius)),
        colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.card_bg_day_night)),
        elevation = CardDefaults.cardElevation(defaultElevation = defaultCardElevation()),
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        ) {
            // Only the title is drawn. A null title becomes an empty string, which leaves a card
            // showing nothing but its padding.
            Text(text = discoverySimplified.title ?: "")
        }
    }
}

/** Parse a 6-digit hex string (no leading "#") into a Compose [Color]; black if it is invalid. */
@Composable
fun parseColorHex(hex: String): Color {
    // A "#" is prefixed and the format is left to parseColor, which accepts #RRGGBB and #AARRGGBB,
    // so an 8-digit value with alpha also parses. A value such as "zz0000" throws
    // IllegalArgumentException, which is logged with its stack trace and replaced by opaque black.
    val parsed = try {
        android.graphics.Color.parseColor("#$hex")
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        android.graphics.Color.BLACK
    }
    // Color(Int) reads the value as ARGB, so a 6-digit input, which parseColor makes fully opaque,
    // keeps alpha at 1.
    return Color(parsed)
}
