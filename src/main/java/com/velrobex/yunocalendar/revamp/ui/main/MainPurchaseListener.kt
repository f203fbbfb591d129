package com.velrobex.yunocalendar.revamp.ui.main

import iap.ErrorCallback

/** Listener of a purchase started from the main screen. */
interface MainPurchaseListener : ErrorCallback
