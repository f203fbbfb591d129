package com.velrobex.yunocalendar.revamp.data.remote.model;

/** Common request fields: the shared required body (session calls) and the special token (open calls). */
public class BaseRequest {

    private RequiredRequestBody requiredRequestBody;
    private String specialToken;

    public RequiredRequestBody getRequiredRequestBody() {
        return requiredRequestBody;
    }

    public void setRequiredRequestBody(RequiredRequestBody requiredRequestBody) {
        this.requiredRequestBody = requiredRequestBody;
    }

    public String getSpecialToken() {
        return specialToken;
    }

    public void setSpecialToken(String specialToken) {
        this.specialToken = specialToken;
    }
}
