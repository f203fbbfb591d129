/*
 * A reset-code request with the email set at construction and an extensible flag that stays false
 * unless setExtensible is called; BaseRequest adds the shared fields.
 */
package com.velrobex.yunocalendar.revamp.data.remote.model.password;

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest;

/** Asks for a password-reset code for this email address. */
public class RequestResetPasswordRequest extends BaseRequest {

    public String email;
    public boolean extensible;

    public RequestResetPasswordRequest(String email) {
        this.email = email;
    }

    public void setExtensible(boolean extensible) {
        this.extensible = extensible;
    }
}
