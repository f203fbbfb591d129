/*
 * Full-screen, zoomable view of one exhibition image whose URL arrives in the "imageUrl" extra.
 * openFullScreenImage puts the URL in the intent. When it is given a source image view, it also
 * starts this activity with a shared-element scene transition named after that view. onCreate
 * postpones its enter transition before the Glide load, whose listener is built on this activity.
 * It may also lock the screen to portrait, wires the close view and hides the share view.
 */
package com.velrobex.yunocalendar.revamp.ui.exhibition;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.velrobex.thailandcalendar.chinese.R;

import activitycompat.ActivityHelper;
import activitycompat.ActivityOptionsHelper;
import contextcompat.ContextHelper;
import com.bumptech.glide.RequestBuilder;
import viewcompat.ViewHelper;

public class FullScreenExhibitionImageActivity extends AppCompatActivity {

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
            // API 24 and later), the portrait_only resource is true, and no portrait variant is
            // already requested.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_full_screen_image);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras imageUrl stays null, and the load below still starts with it.
            imageUrl = extras.getString("imageUrl");
        }

        photoView = findViewById(R.id.photo_view);

        // Delay the shared element transition while the image loads
        ActivityHelper.Transitions.postponeEnterTransition(this);
        RequestBuilder<Drawable> request = Glide.with(this).load(imageUrl);
        request.listener(new FullScreenImageRequestListener(this));
        request.placeholder(R.drawable.image_placeholder).into(photoView);

        View closeTextView = findViewById(R.id.icon_text_view_close);
        closeTextView.setOnClickListener(new CloseImageClickListener(this));

        View shareTextView = findViewById(R.id.icon_text_view_share);
        shareTextView.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow is handled as back and consumed by returning true.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * With a null sourceImageView the activity starts with no animation. Otherwise the view's
     * transition name becomes the shared element name, and the target layout's photo view needs a
     * matching transition name for the image to animate between the two screens.
     */
    public static void openFullScreenImage(Activity activity, ImageView sourceImageView, String imageUrl) {
        Intent intent = new Intent(activity, FullScreenExhibitionImageActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        if (sourceImageView == null) {
            activity.startActivity(intent);
        } else {
            // Animate the source image into the full screen view
            String sharedImageIdentifier = ViewHelper.Transitions.getTransitionName(sourceImageView);
            Bundle options = ActivityOptionsHelper.makeSceneTransitionAnimation(activity,
                    sourceImageView, sharedImageIdentifier).toBundle();
            ContextHelper.ActivityStarter.startActivity(activity, intent, options);
        }
    }
}
