package com.velrobex.yunocalendar.revamp.data.remote.model;

/** The session token sent to the back end, and the Authorization value built from it. */
public class ApiHeader {

    private String token = "";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    public String getAuthorization() {
        return token.isEmpty() ? "" : "Bearer " + token;
    }
}
