package com.velrobex.yunocalendar.revamp.data.remote.model;

/** The fields every back-end request carries: the app installation's uuid. */
public class RequiredRequestBody {

    public String uuid;

    public RequiredRequestBody(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
