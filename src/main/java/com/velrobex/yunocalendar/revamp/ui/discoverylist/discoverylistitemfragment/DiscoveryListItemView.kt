package com.velrobex.yunocalendar.revamp.ui.discoverylist.discoverylistitemfragment

import app.base.LoginView

/** One tab of the discovery list as its view model drives it. */
interface DiscoveryListItemView : LoginView
