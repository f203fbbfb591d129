package com.velrobex.yunocalendar.revamp.data.remote.model.exception

/** Thrown when a back-end answer carries an error or lacks its data. */
class MyApiException(val error: ApiError) : Exception(error.message)
