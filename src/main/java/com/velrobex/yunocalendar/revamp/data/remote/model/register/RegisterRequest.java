/*
 * Collects the sign-up fields in one object. The constructor takes the six fields every
 * registration needs, while locale, language and timezone are set afterwards through setters and
 * stay null if a caller skips them. BaseRequest adds the required body and the special token.
 */
package com.velrobex.yunocalendar.revamp.data.remote.model.register;

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest;

import java.util.Date;

/** Account registration: name, email, password, birthday, platform, locale, language and time zone. */
public class RegisterRequest extends BaseRequest {

    public String firstName;
    public String lastName;
    public String email;
    public String password;
    /**
     * A java.util.Date, so how it appears on the wire depends on the serialiser, not on this
     * class.
     */
    public Date birthday;
    public String platform;
    public String locale;
    public String language;
    public String timezone;

    public RegisterRequest(String firstName, String lastName, String email, String password, Date birthday, String platform) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.password = password;
        this.birthday = birthday;
        this.platform = platform;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
