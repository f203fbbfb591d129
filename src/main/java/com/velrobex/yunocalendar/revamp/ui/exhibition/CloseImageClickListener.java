package com.velrobex.yunocalendar.revamp.ui.exhibition;

import androidx.appcompat.app.AppCompatActivity;

import imageviewer.CloseClickListener;

/** Close button of the full-screen exhibition image. */
public final class CloseImageClickListener extends CloseClickListener {
    public CloseImageClickListener(AppCompatActivity activity) {
        super(activity);
    }
}
