/*
 * Builds the navigation drawer in Jetpack Compose. DrawerContent lays out a scrollable column of
 * menu rows above a Settings row pinned to the bottom. It reports every tap back through callbacks
 * and does not handle navigation itself. The top of the column is AccountHeader when the caller
 * says the user is logged in, and TitleWithSubtitle otherwise. Ordinary entries are drawn by
 * MenuItemRow, while DIVIDER and CATEGORY_HEADER entries get their own rendering. A local expanded
 * flag toggles a "more" row that animates DrawerSectionContent into view and scrolls the column to
 * its end.
 */
package app.drawer

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import uitext.UiText
import coil.compose.AsyncImage
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import com.velrobex.thailandcalendar.chinese.R
import java.util.Locale
import kotlinx.coroutines.launch

// Build flavor values of this app variant
private const val COUNTRY = "thailand"
private const val CALENDAR_VARIANT = "chinese"

/**
 * Draws one tappable entry: the item's icon tinted with its own colour resource, then its label
 * string. The whole padded row passes the same item back to onClick, so one handler can serve
 * every row.
 */
@Composable
fun MenuItemRow(modifier: Modifier = Modifier, menuItem: MenuItem, onClick: (MenuItem) -> Unit) {
  Row(
    modifier =
      modifier
        .clickable { onClick(menuItem) }
        .padding(horizontal = 16.dp, vertical = 16.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Icon(
      imageVector = menuItem.icon,
      contentDescription = null,
      tint = colorResource(id = menuItem.iconColor),
    )
    Text(
      text = stringResource(menuItem.label),
      modifier = Modifier.padding(start = 16.dp),
      color = colorResource(id = R.color.text_primary),
      fontSize = 14.sp,
    )
  }
}

/**
 * The expanded flag and scroll position are remembered here, so they survive recomposition but
 * reset when DrawerContent leaves composition. languageCode only affects whether the Chinese
 * calendar entry is listed.
 */
@Composable
fun DrawerContent(
  languageCode: String,
  isLoggedIn: Boolean,
  userProfile: UserProfile?,
  titleText: UiText?,
  subtitleText: UiText?,
  onAccountClicked: () -> Unit,
  onMenuItemClick: (MenuItem) -> Unit,
  onNonBackendSupportedHeaderClick: () -> Unit,
) {
  val isMoreExpanded = remember { mutableStateOf(false) }
  val scrollState = rememberScrollState()
  val coroutineScope = rememberCoroutineScope()
  // The list is rebuilt on every recomposition. Its order is the on-screen order, and it ends in a
  // DIVIDER that separates it from the more row.
  val menuItems =
    buildList {
      add(MenuItem.PLANNER)
      add(MenuItem.FESTIVALS_N_HOLIDAYS)
      // Because && binds tighter than ||, the Chinese calendar is added in three cases: the
      // country is neither Malaysia nor Thailand, the country is Thailand with the Chinese
      // variant, or the language is zh. With COUNTRY "thailand" and CALENDAR_VARIANT "chinese" the
      // second clause holds, so the entry is added for any languageCode.
      if (!COUNTRY.equals("malaysia", ignoreCase = true) && !COUNTRY.equals("thailand", ignoreCase = true) ||
        COUNTRY.equals("thailand", ignoreCase = true) && CALENDAR_VARIANT.equals("chinese", ignoreCase = true) ||
        languageCode.equals("zh", ignoreCase = true)
      ) {
        add(MenuItem.CHINESE_CALENDAR)
      }
      if (!COUNTRY.equals("thailand", ignoreCase = true) && !COUNTRY.equals("indonesia", ignoreCase = true)) {
        COUNTRY.equals("japan", ignoreCase = true)
      }
      add(MenuItem.COUNTRY_HOLIDAYS)
      add(MenuItem.NOTES)
      add(MenuItem.BIRTHDAYS)
      add(MenuItem.TOOLS)
      add(MenuItem.DIVIDER)
    }

  // Two references split the screen: settingsRef sits on the parent's bottom, and contentRef
  // stretches from the parent's top down to the top of settingsRef.
  ConstraintLayout(modifier = Modifier.fillMaxSize()) {
    val (settingsRef, contentRef) = createRefs()

    // Settings entry pinned to the bottom of the drawer
    Column(
      modifier =
        Modifier.constrainAs(settingsRef) {
          bottom.linkTo(parent.bottom)
        }
    ) {
      Divider()
      MenuItemRow(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        menuItem = MenuItem.SETTINGS,
        onClick = onMenuItemClick
      )
      Divider()
    }

    Column(
      modifier =
        Modifier
          .constrainAs(contentRef) {
            top.linkTo(parent.top)
            bottom.linkTo(settingsRef.top)
            // fillToConstraints gives the content column a bounded height between those two links,
            // which verticalScroll needs so the list scrolls inside that space instead of running
            // under the Settings block.
            height = Dimension.fillToConstraints
          }
          .verticalScroll(scrollState)
    ) {
      // The header depends only on the isLoggedIn flag, so a logged-in state with a null
      // userProfile still shows AccountHeader, in its null-profile form.
      if (isLoggedIn) {
        AccountHeader(profile = userProfile, onAccountClicked = onAccountClicked)
      } else {
        TitleWithSubtitle(
          titleText,
          subtitleText,
          onNonBackendSupportedHeaderClick
        )
      }
      // DIVIDER and CATEGORY_HEADER are rendered specially; any other item becomes a full-width
      // MenuItemRow wired to onMenuItemClick.
      for (menuItem in menuItems) {
        when (menuItem) {
          MenuItem.DIVIDER -> {
            Divider()
          }
          MenuItem.CATEGORY_HEADER -> {
            Text(
              text = stringResource(menuItem.label),
              modifier = Modifier.padding(16.dp),
              color = colorResource(id = R.color.text_secondary),
              fontSize = 14.sp,
            )
          }
          else ->
            MenuItemRow(modifier = Modifier.fillMaxWidth(), menuItem = menuItem, onClick = onMenuItemClick)
        }
      }
      Row(
        modifier =
          Modifier
            .fillMaxWidth()
            .clickable {
              // Flips the flag, then launches a scroll to scrollState.maxValue in the remembered
              // scope, since animateScrollTo suspends and cannot run directly in the click
              // callback.
              isMoreExpanded.value = !isMoreExpanded.value
              coroutineScope.launch { scrollState.animateScrollTo(scrollState.maxValue) }
            }
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // An up arrow means the section is open and a tap will close it; a down arrow means a tap
        // will open it.
        Icon(
          imageVector =
            if (isMoreExpanded.value) {
              Icons.Filled.KeyboardArrowUp
            } else {
              Icons.Filled.KeyboardArrowDown
            },
          contentDescription = null,
          tint =
            colorResource(
              id = R.color.text_colorPrimary
            ),
        )
        // When expanded, the label is empty and only the up arrow shows. When collapsed, it shows
        // the common_more string upper-cased with Locale.ROOT, so the result does not depend on
        // the device locale's casing rules.
        val moreText = if (isMoreExpanded.value) {
          ""
        } else {
          stringResource(R.string.common_more).uppercase(Locale.ROOT)
        }
        Text(
          text = moreText,
          modifier = Modifier.padding(horizontal = 16.dp),
          color =
            colorResource(
              id = R.color.text_colorPrimary
            ),
          fontSize = 14.sp,
          fontWeight = FontWeight.Bold,
          textAlign = TextAlign.Center,
        )
      }
      // Placed after the more row inside the same scrolling column, so the extra entries animate
      // in below it and scroll together with the main list.
      AnimatedVisibility(visible = isMoreExpanded.value) {
        DrawerSectionContent(onMenuItemClick = onMenuItemClick)
      }
    }
  }
}

/**
 * Header shown when not logged in: a white circle holding a calendar icon above two lines of white
 * text on the theme's primary colour. Taps anywhere on the block are forwarded to onClick.
 */
@Composable
fun TitleWithSubtitle(
  title: UiText?,
  subtitle: UiText?,
  onClick: () -> Unit,
) {
  Column(
    modifier =
      Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(MaterialTheme.colors.primary)
        .clickable { onClick() }
        .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
  ) {
    Icon(
      imageVector = Icons.Filled.DateRange,
      contentDescription = "",
      modifier =
        Modifier
          .padding(bottom = 16.dp)
          .size(60.dp)
          .background(Color.White, CircleShape)
          .clip(CircleShape)
          .padding(8.dp),
      tint = MaterialTheme.colors.primary,
    )

    // A null title or subtitle becomes an empty string, so both Text lines are always laid out
    // even when there is nothing to show.
    val titleText = title?.let {
      title.asString()
    } ?: ""

    val subTitleText = subtitle?.let {
      subtitle.asString()
    } ?: ""

    Text(
      text = titleText,
      color = Color.White,
      fontSize = 12.sp
    )
    Text(
      text = subTitleText,
      color = Color.White,
      fontSize = 12.sp
    )
  }
}

/**
 * Chooses its avatar and text from three cases. A null profile shows the logged-out image with the
 * not-signed-in and sign-in labels. A profile without a photo URL shows the logged-in image, and
 * otherwise the photo is loaded. Both profile cases use the view-account label.
 */
@Composable
fun AccountHeader(
  profile: UserProfile?,
  onAccountClicked: () -> Unit,
) {
  Column(
    modifier =
      Modifier
        .fillMaxWidth()
        .wrapContentHeight()
  ) {
    Row(
      modifier =
        Modifier
          .fillMaxWidth()
          .wrapContentHeight()
          .clickable { onAccountClicked() }
          .padding(vertical = 16.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      if (profile == null) {
        Image(
          painter = painterResource(id = R.drawable.drawer_account_logged_out),
          contentDescription = null,
          modifier = Modifier
            .padding(horizontal = 16.dp)
            .size(48.dp)
            .clip(CircleShape),
          colorFilter = ColorFilter.tint(
            colorResource(
              id = R.color.text_colorPrimary
            )
          ),
        )
      } else {
        // isNullOrBlank treats null, empty and whitespace-only URLs alike, so none of them reaches
        // the image loader. When a URL is loaded, the logged-in drawable serves as placeholder,
        // error and fallback image.
        if (profile.profilePhotoUrl.isNullOrBlank()) {
          Image(
            painter = painterResource(id = R.drawable.drawer_account_logged_in),
            contentDescription = null,
            modifier =
              Modifier
                .padding(horizontal = 16.dp)
                .size(48.dp)
                .clip(CircleShape),
            colorFilter = ColorFilter.tint(
              colorResource(
                id = R.color.text_colorPrimary
              )
            ),
          )
        } else {
          // Profile photo loaded from its URL, with escaped slashes unescaped
          AsyncImage(
            model = profile.profilePhotoUrl.replace("\\/", "/"),
            contentDescription = null,
            modifier =
              Modifier
                .padding(horizontal = 16.dp)
                .size(48.dp)
                .clip(CircleShape)
                .border(2.dp, Color.Gray, CircleShape),
            placeholder = painterResource(id = R.drawable.drawer_account_logged_in),
            error = painterResource(id = R.drawable.drawer_account_logged_in),
            fallback = painterResource(id = R.drawable.drawer_account_logged_in),
          )
        }
      }
      Column(
        modifier =
          Modifier
            .fillMaxWidth()
            .wrapContentHeight()
      ) {
        Text(
          text =
            if (profile == null) {
              stringResource(id = R.string.account_header_not_signed_in_label)
            } else {
              // A blank name falls back to the email, and a missing email to an empty string.
              if (profile.name.isNullOrBlank()) {
                profile.email.orEmpty()
              } else {
                profile.name
              }
            },
          modifier = Modifier.padding(2.dp),
        )
        Text(
          text =
            if (profile == null) {
              stringResource(id = R.string.account_header_sign_in_label)
            } else {
              stringResource(id = R.string.account_header_view_account_label)
            },
          modifier = Modifier.padding(2.dp),
          color = colorResource(id = R.color.text_colorPrimary),
        )
      }
    }
    // Separates the account header from the first menu entry below it.
    Divider()
  }
}
