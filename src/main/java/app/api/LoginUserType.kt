package app.api

/** Whether the notes and birthdays are asked for a registered account or a guest. */
enum class LoginUserType {
    REGISTERED,
    GUEST
}
