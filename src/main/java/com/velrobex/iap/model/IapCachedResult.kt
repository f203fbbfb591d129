package com.velrobex.iap.model

/** A cached purchase result: product id to ownership, null when nothing was stored. */
data class IapCachedResult(val purchasesMap: Map<String, Boolean>?)
