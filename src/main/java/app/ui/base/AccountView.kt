package app.ui.base

import base.BaseNavigator

/** A screen that works on the user's account: message dialogs, progress and loading. */
interface AccountView : BaseNavigator, BaseView
