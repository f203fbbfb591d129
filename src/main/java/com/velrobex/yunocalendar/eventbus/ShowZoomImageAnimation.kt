package com.velrobex.yunocalendar.eventbus

/** Posted to play the zoom hint animation of the photo viewer. */
class ShowZoomImageAnimation
