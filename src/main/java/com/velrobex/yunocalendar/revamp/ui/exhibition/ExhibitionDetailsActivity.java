/*
 * Detail screen for one exhibition passed as JSON in the "exhibition" extra. If that extra is
 * missing or fails to parse, a toast is shown and the activity finishes before any view is bound.
 * Otherwise onCreate loads a banner ad, logs analytics and copies the exhibition's values into
 * fields. It then fills the header image, category, name, date range, countdown, map and location,
 * reading the app language from the injected DataManager for the category name and the date
 * pattern. beginCalendar and endCalendar are set here and read later by addToCalendarListener,
 * which the button and the floating action button share to hand the event to a calendar app.
 */
package com.velrobex.yunocalendar.revamp.ui.exhibition;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.ads.AnalyticsHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.velrobex.auth.YunoUser;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.data.model.Exhibition;

import activitycompat.ActivityHelper;
import app.data.DataManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import messages.MessageUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import dagger.hilt.android.AndroidEntryPoint;
import javax.inject.Inject;
import com.velrobex.yunocalendar.revamp.ui.base.BaseUserBannerActivity;

/**
 * Hilt generates Hilt_ExhibitionDetailsActivity on top of BaseUserBannerActivity. These supertypes
 * supply loadBannerAd and the onUserLoaded and onSignedOut callbacks overridden below.
 */
@AndroidEntryPoint(BaseUserBannerActivity.class)
public class ExhibitionDetailsActivity extends Hilt_ExhibitionDetailsActivity {

    /**
     * Hilt injects this during super.onCreate, so it is ready by the time onCreate reads the app
     * language.
     */
    @Inject
    public DataManager localeStore;

    /**
     * Start and end of the exhibition at 00:01 local time; the calendar intent passes their
     * millisecond values as the event bounds.
     */
    public Calendar beginCalendar;
    public Calendar endCalendar;
    public FloatingActionButton calendarFab;

    public String eventLocation;

    public Exhibition exhibition;

    public String eventName;

    public String imageUrl;

    public String categoryName;

    public ImageView eventImageView;

    public ImageView mapImageView;

    public TextView categoryView;

    public TextView eventNameView;

    public String startDate;

    public TextView dateView;

    public TextView countdownView;

    public TextView visitWebsiteView;

    public String eventUrl;

    public TextView locationView;

    public TextView directionsView;

    /**
     * With a value of 1 or less the date view shows a single date; larger values place endCalendar
     * numberOfDays - 1 days after beginCalendar.
     */
    public int numberOfDays;

    public float latitude, longitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition_details);

        FrameLayout frameLayoutAd = findViewById(R.id.frame_layout_adview);
        String adId = getString(R.string.exhibition_details_banner_ad_unit_id);
        loadBannerAd(frameLayoutAd, adId);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String exhibitionJson = extras.getString("exhibition");
            try {
                // A failed parse is only logged and leaves exhibition null, so the check below
                // ends the screen.
                exhibition = Exhibition.fromJson(exhibitionJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (exhibition == null) {
            Toast.makeText(ExhibitionDetailsActivity.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        AnalyticsHelper.logScreen(this, "Exhibition Details");
        AnalyticsHelper.logEvent(this, "Exhibition Details", exhibition.getEventName());

        imageUrl = exhibition.getImageUrl();
        categoryName = exhibition.getCategoryName(localeStore.getAppLanguage());
        eventName = exhibition.getEventName();
        // The start date becomes text here and is parsed later with the yyyyMMdd pattern, so it
        // has to read as year, month and day digits in that order.
        startDate = String.valueOf(exhibition.getStartDate());
        numberOfDays = exhibition.getNumberOfDays();
        eventUrl = exhibition.getEventUrl();
        eventLocation = exhibition.getEventLocation();
        latitude = exhibition.getLatitude();
        longitude = exhibition.getLongitude();

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        AppBarLayout appbarLayout = findViewById(R.id.appbar);

        appbarLayout.addOnOffsetChangedListener(new ExhibitionToolbarOffsetListener(this, collapsingToolbarLayout));

        Toolbar toolbar = findViewById(R.id.toolbar);
        // ExhibitionToolbarOffsetListener writes the same single space back when the bar expands
        // again, so the title stays blank while the bar is open.
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar exists here. The
        // up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        eventImageView = findViewById(R.id.image_view_event);
        mapImageView = findViewById(R.id.image_view_map);
        categoryView = findViewById(R.id.text_view_event_category);
        eventNameView = findViewById(R.id.text_view_event_name);
        dateView = findViewById(R.id.text_view_event_date);
        countdownView = findViewById(R.id.text_view_countdown);
        Button addToCalendarButton = findViewById(R.id.button_add_to_calendar);
        // addToCalendarListener is a field initializer that runs when the instance is constructed,
        // so it already exists when onCreate hands it to the button and the floating action
        // button.
        addToCalendarButton.setOnClickListener(addToCalendarListener);
        calendarFab = findViewById(R.id.fab);

        calendarFab.setImageDrawable(
                new IconDrawable(this, MaterialCommunityIcons.mdi_calendar_plus)
                        .actionBarSize()
                        .color(Color.WHITE));
        calendarFab.setOnClickListener(addToCalendarListener);

        visitWebsiteView = findViewById(R.id.text_view_visit_website);
        visitWebsiteView.setOnClickListener(new VisitWebsiteClickListener(this));

        locationView = findViewById(R.id.text_view_event_location);
        directionsView = findViewById(R.id.text_view_get_directions);

        // Without an image URL, the bundled no_image drawable is shown and the enter transition is
        // not postponed.
        if (!TextUtils.isEmpty(exhibition.getImageUrl())) {
            // Delay the shared element transition while the image loads
            ActivityHelper.Transitions.postponeEnterTransition(this);
            RequestBuilder<Drawable> request = Glide.with(this).load(exhibition.getImageUrl());
            request.listener(new EventImageRequestListener(this));
            request.placeholder(R.drawable.image_placeholder)
                    .centerCrop()
                    .into(eventImageView);
        } else {
            Glide.with(this)
                    .load(R.drawable.no_image)
                    .into(eventImageView);
        }
        eventImageView.setOnClickListener(new EventImageClickListener(this));
        categoryView.setText(categoryName);
        eventNameView.setText(eventName);
        beginCalendar = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            Date date = dateFormat.parse(startDate);
            beginCalendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // After a failed parse beginCalendar keeps today's date, so the date view and the calendar
        // intent both fall back to today.
        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
        beginCalendar.set(Calendar.MINUTE, 1);
        beginCalendar.set(Calendar.SECOND, 0);
        beginCalendar.set(Calendar.MILLISECOND, 0);

        endCalendar = (Calendar) beginCalendar.clone();
        // With numberOfDays 3 and a start on day 10, endCalendar lands on day 12, so the range
        // covers three calendar days counting both ends.
        endCalendar.add(Calendar.DAY_OF_YEAR, numberOfDays - 1);

        String dateDisplayFormat;
        // Any app language code containing "zh" gets the Chinese year-month-day pattern; all
        // others get day, full month name and year.
        if (localeStore.getAppLanguage().contains("zh")) {
            dateDisplayFormat = "yyyy年M月d日";
        } else {
            dateDisplayFormat = "d MMMM yyyy";
        }
        DateFormat dateDisplayFormatter = new SimpleDateFormat(dateDisplayFormat);
        if (numberOfDays <= 1) {
            dateView.setText(dateDisplayFormatter.format(beginCalendar.getTime()));
        } else {
            dateView.setText(dateDisplayFormatter.format(beginCalendar.getTime()) + " - " + dateDisplayFormatter.format(endCalendar.getTime()));
        }
        // The countdown comes from the exhibition object itself, not from beginCalendar.
        countdownView.setText(exhibition.getCountdownText(ExhibitionDetailsActivity.this));
        // The map image is loaded by a runnable posted on the map view to run 200 milliseconds
        // later.
        mapImageView.postDelayed(new LoadMapImageRunnable(this), 200);
        mapImageView.setOnClickListener(new MapClickListener(this));
        locationView.setText(eventLocation);
        directionsView.setOnClickListener(new GetDirectionsClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        calendarFab.show();
        super.onBackPressed();
    }


    @Override
    public void onUserLoaded(YunoUser yunoUser) {
        // Do Nothing
    }

    @Override
    public void onSignedOut() {
        // Do Nothing
    }


    /**
     * Shows a confirmation dialog with the event name, and the no button only dismisses it. The
     * yes button sends an ACTION_INSERT intent for the calendar provider's events, carrying the
     * all-day flag, the begin and end milliseconds, the title and the location.
     */
    public View.OnClickListener addToCalendarListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            new AlertDialog.Builder(ExhibitionDetailsActivity.this)
                    .setTitle(R.string.add_to_calendar_title)
                    .setMessage(String.format(getString(R.string.add_to_calendar_message),
                            eventName))
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_INSERT)
                                        .setData(CalendarContract.Events.CONTENT_URI)
                                        .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginCalendar.getTimeInMillis())
                                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endCalendar.getTimeInMillis())
                                        .putExtra(CalendarContract.Events.TITLE, eventName)
                                        .putExtra(CalendarContract.Events.EVENT_LOCATION, eventLocation);
                                startActivity(intent);
                                AnalyticsHelper.logEvent(ExhibitionDetailsActivity.this, "Exhibition Details Screen", "Started Intent to Save Event");
                            } catch (ActivityNotFoundException e) {
                                MessageUtils.showMessage(R.string.calendar_app_missing, ExhibitionDetailsActivity.this);
                                AnalyticsHelper.logEvent(ExhibitionDetailsActivity.this, "Error",
                                        "Failed to save exhibition event because Calendar app is missing.");
                            }
                        }
                    })
                    .create()
                    .show();
        }
    };
}
