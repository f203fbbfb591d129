package com.velrobex.yunocalendar.revamp.ui.exhibition;

import imageviewer.TransitionSupportRequestListener;

/** Image listener of the exhibition's banner: starts the enter transition once the image is in. */
public final class EventImageRequestListener extends TransitionSupportRequestListener {
    public EventImageRequestListener(ExhibitionDetailsActivity activity) {
        super(activity);
    }
}
