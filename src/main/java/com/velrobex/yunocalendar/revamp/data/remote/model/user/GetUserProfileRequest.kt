package com.velrobex.yunocalendar.revamp.data.remote.model.user

import com.velrobex.yunocalendar.revamp.data.remote.model.BaseRequest

/** Asks for the signed-in user's profile (the session is in the Authorization header). */
class GetUserProfileRequest : BaseRequest()
