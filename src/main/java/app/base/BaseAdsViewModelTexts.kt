package app.base

import androidx.annotation.StringRes
import com.velrobex.thailandcalendar.chinese.R

/** The string [resId] in the app's language. */
fun BaseAdsViewModel<*>.getString(@StringRes resId: Int): String = dataManager.getContext().getString(resId)

/** The message of a failed connection. */
fun BaseAdsViewModel<*>.errorMessage(): String = getString(R.string.network_error)
