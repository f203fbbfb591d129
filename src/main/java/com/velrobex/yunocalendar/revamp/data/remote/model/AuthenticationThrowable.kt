package com.velrobex.yunocalendar.revamp.data.remote.model

/** The user's login is no longer accepted; the app logs out. */
class AuthenticationThrowable(message: String?) : Throwable(message)
