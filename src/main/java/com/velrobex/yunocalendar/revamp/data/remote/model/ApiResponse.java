package com.velrobex.yunocalendar.revamp.data.remote.model;

/** The back end's answer envelope: an error code (0 for none), error type, message and data. */
public class ApiResponse<T> {

    public int errorCode;
    public String errorType;
    public String message;
    public T data;

    public boolean hasError() {
        return errorCode != 0;
    }

    public boolean hasData() {
        return data != null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
