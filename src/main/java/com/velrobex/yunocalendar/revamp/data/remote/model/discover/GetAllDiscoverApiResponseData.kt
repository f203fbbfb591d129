package com.velrobex.yunocalendar.revamp.data.remote.model.discover

import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import com.velrobex.yunocalendar.revamp.data.remote.model.Discovery
import com.velrobex.yunocalendar.revamp.data.remote.model.FeaturedDiscovery

/** Everything the discovery service lists: featured items, categories and discoveries. */
class GetAllDiscoverApiResponseData(
    val featuredDiscoveries: List<FeaturedDiscovery>,
    val categories: List<Category>,
    val discoveries: List<Discovery>
)
