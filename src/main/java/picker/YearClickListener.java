package picker;

import android.content.DialogInterface;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.solarterm.SolarTermsActivity;

/** Click on the full year list (1920 to 2099) of the solar-terms screen: shows and loads the chosen year. */
public final class YearClickListener implements DialogInterface.OnClickListener {
    public static final int FIRST_YEAR = 1920;
    public final SolarTermsActivity activity;
    public final MenuItem item;
    public final int type;

    public YearClickListener(SolarTermsActivity activity, MenuItem item, int type) {
        this.activity = activity;
        this.item = item;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index i of the list is year 1920 + i.
        activity.year = FIRST_YEAR + which;
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(activity.getString(R.string.solar_terms_title));
        }
        item.setTitle(String.valueOf(activity.year));
        activity.getSolarTermsViewModel().setYear(activity.year);
    }
}
