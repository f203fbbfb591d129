/*
 * Carries the profile changes that UpdateUserProfileRequest wraps, with public fields and matching
 * getters and setters, so a caller sets only what changes and leaves the rest null;
 * AccountViewModel.updateName fills only name.
 */
package com.velrobex.yunocalendar.revamp.data.remote.model;

/** The profile fields to change; empty fields are left as they are. */
public class UpdateUserProfile {

    public String name;
    public String email;
    /**
     * The birthday is plain text in the same form as UserProfile.strBirthday, and nothing here
     * parses or checks it.
     */
    public String strBirthday;
    public String language;
    public String profilePhotoUrl;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getStrBirthday() { return strBirthday; }

    public void setStrBirthday(String strBirthday) { this.strBirthday = strBirthday; }

    public String getLanguage() { return language; }

    public void setLanguage(String language) { this.language = language; }

    public String getProfilePhotoUrl() { return profilePhotoUrl; }

    public void setProfilePhotoUrl(String profilePhotoUrl) { this.profilePhotoUrl = profilePhotoUrl; }
}
