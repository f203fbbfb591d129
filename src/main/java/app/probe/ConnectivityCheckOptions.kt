package app.probe

/** How strict a connectivity check is: requireValidated also asks that the network was validated. */
data class ConnectivityCheckOptions(val requireValidated: Boolean = false)
