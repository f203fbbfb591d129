package com.velrobex.yunocalendar.eventbus

/** Posted when the drawer header (user name, login state) should be redrawn. */
class UpdateDrawerHeaderEvent
