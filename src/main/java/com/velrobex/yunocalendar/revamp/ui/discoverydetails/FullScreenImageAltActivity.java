/*
 * Shows one image full screen in a zoomable PhotoView, taking its address from the "imageUrl"
 * intent extra. onCreate may lock the screen to portrait, postpones the enter transition and
 * starts a Glide load whose listener is built on this activity. It then wires the close view to a
 * listener built on this activity and hides the share view. The up arrow and the back key both end
 * in the default back handling.
 */
package com.velrobex.yunocalendar.revamp.ui.discoverydetails;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.velrobex.thailandcalendar.chinese.R;

import activitycompat.ActivityHelper;
import com.bumptech.glide.RequestBuilder;
import imageviewer.CloseClickListener;
import imageviewer.TransitionSupportRequestListener;

public class FullScreenImageAltActivity extends AppCompatActivity {

    public String imageUrl;

    public PhotoView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lock to portrait where the resources require it
        if (!((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode())
                || !getResources().getBoolean(R.bool.portrait_only)
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)) {
            // Portrait is forced only when the activity is not in multi-window mode (checked on
            // API 24 and later, where that call exists), the portrait_only resource is true, and
            // the requested orientation is none of the four portrait variants, so a portrait mode
            // already requested is left as it is.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_full_screen_image_alt);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras imageUrl stays null, and the Glide load below is still started with
            // that null value.
            imageUrl = extras.getString("imageUrl");
        }

        photoView = findViewById(R.id.photo_view);

        // Delay the shared element transition while the image loads
        ActivityHelper.Transitions.postponeEnterTransition(this);
        RequestBuilder<Drawable> request = Glide.with(this).load(imageUrl);
        request.listener(new TransitionSupportRequestListener(this));
        request.placeholder(R.drawable.image_placeholder).into(photoView);

        View closeTextView = findViewById(R.id.icon_text_view_close);
        closeTextView.setOnClickListener(new CloseClickListener(this));

        View shareTextView = findViewById(R.id.icon_text_view_share);
        shareTextView.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow is handled as back and consumed by returning true, so the default item
            // handling never sees it.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
