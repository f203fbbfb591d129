package com.velrobex.yunocalendar.revamp.data.remote.model;

/** Holds the shared RequiredRequestBody that the API helper puts into each request. */
public class ApiRequestBody {

    private final RequiredRequestBody requiredRequestBody;

    public ApiRequestBody(RequiredRequestBody requiredRequestBody) {
        this.requiredRequestBody = requiredRequestBody;
    }

    public RequiredRequestBody getRequiredRequestBody() {
        return requiredRequestBody;
    }
}
