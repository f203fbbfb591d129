package com.velrobex.remoteconfig

/** Thrown when Remote Config is read before start-up has set it up. */
class RemoteConfigInitalisationException : RemoteConfigException("Remote Config is not initialised", null)
