package com.velrobex.calendardatamodel.model.birthday

/** A birthday waiting to be uploaded to the user's account: dateKey (yyyyMMdd) and the names joined with "§". */
data class BirthdayCache(
    val dateKey: String,
    val content: String
)

/** The birthday this upload cache entry stands for. */
fun BirthdayCache.toBirthday(): Birthday = Birthday(dateKey, content)

/** The upload cache entry for this birthday. */
fun Birthday.toBirthdayCache(): BirthdayCache = BirthdayCache(dateKey, content)
