package com.velrobex.remoteconfig

/** Thrown when a Remote Config fetch or activation fails, keeping the failure's message and cause. */
open class RemoteConfigException(message: String?, cause: Throwable?) : Exception(message, cause)
