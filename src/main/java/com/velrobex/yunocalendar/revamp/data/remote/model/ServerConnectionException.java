package com.velrobex.yunocalendar.revamp.data.remote.model;

import android.content.Context;

import com.velrobex.thailandcalendar.chinese.R;

/**
 * This Exception indicates a failure to connect to the server.
 */

public class ServerConnectionException extends Exception {

    public ServerConnectionException(String message) {
        super(message);
    }

    /**
     * Uses the localised server connection error string as the exception message.
     */
    public ServerConnectionException(Context context) {
        super(context.getString(R.string.common_server_connection_error));
    }

    /**
     * Leaves the message null.
     */
    public ServerConnectionException() {
    }

}
