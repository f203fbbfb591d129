package com.velrobex.yunocalendar.revamp.data.remote.model.exception

/** Thrown when a token-protected service refuses the call even after a fresh token. */
class AuthorisationException(val error: ApiError) : Exception(error.message)
