package com.velrobex.yunocalendar.revamp.ui.exhibition;

import androidx.appcompat.app.AppCompatActivity;

import imageviewer.TransitionSupportRequestListener;

/** Image listener of the full-screen exhibition image: starts the enter transition once the image is in. */
public final class FullScreenImageRequestListener extends TransitionSupportRequestListener {
    public FullScreenImageRequestListener(AppCompatActivity activity) {
        super(activity);
    }
}
