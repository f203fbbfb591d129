/*
 * Checked exception for lost connectivity that can carry a caller's message, the app's network
 * error string looked up through a Context, or no message at all.
 */
package com.velrobex.yunocalendar.revamp.data.remote.model;

import android.content.Context;

import com.velrobex.thailandcalendar.chinese.R;

/**
 * This Exception indicates that there is no network connectivity.
 */

public class NetworkConnectionException extends Exception {

    public NetworkConnectionException(String message) {
        super(message);
    }

    public NetworkConnectionException(Context context) {
        super(context.getString(R.string.network_error));
    }

    public NetworkConnectionException() {
    }

}
