package com.velrobex.yunocalendar.revamp.ui.notificationdialog

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.SchedulerProvider
import notification.NotificationActions

/** View model of the notification dialog: what a push notification carries, as the dialog's layout shows it. */
class NotificationViewModel : BaseViewModel<Unit?, NotificationActions>(null, SchedulerProvider()) {

    @JvmField
    val title = ObservableField<String>()

    /** The notification's message. */
    @JvmField
    val subtitle = ObservableField<String>()

    /** The URL of the notification's image. */
    @JvmField
    val icon = ObservableField<String>()

    /** Whether the image card shows (the notification has an image). */
    @JvmField
    val isSubtitleVisible = ObservableBoolean(false)

    /** The web page the notification links to. */
    @JvmField
    val websiteUrl = ObservableField<String>()

    /** Whether the link action shows instead of the plain close action. */
    @JvmField
    val isAction = ObservableBoolean(false)
}
