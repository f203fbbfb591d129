/*
 * Prepares the displayed strings for one solar term row. The constructor computes the title,
 * weekday, day number, date text and countdown once, from the term's calendar and the given
 * context, locale and language tag, and stores them in observable fields for data binding. The
 * position and listener are kept alongside the term.
 */
package solarterm.list;

import android.content.Context;

import androidx.databinding.ObservableField;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.data.localdata.WeekdayFormatter;
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import list.holder.DetailViewModel;

public final class SolarTermItem {
    public final int position;
    public final SolarTerm term;

    // listener
    public final SolarTermListener listener;

    // <editor-fold desc="Observable Fields">
    public final ObservableField<String> title, weekday, dayOfMonth, dateText;
    public final ObservableField<String> countdownText;
    // </editor-fold>

    public interface SolarTermListener extends DetailViewModel.EmptyListener {
        /**
         * Extends the empty listener, so one object handles both term taps and empty-state taps.
         */
        void onTermClick(int index, SolarTerm solarTerm);
    }

    public SolarTermItem(SolarTerm term, int position, SolarTermListener listener, Context context, Locale locale,
                         String languageTag) {
        this.term = term;
        this.position = position;
        this.listener = listener;
        // title
        title = new ObservableField<>(this.term.getEnglishTitle());
        // Tags are compared whole and case-insensitively, so "zh_cn" and "zh_tw" need the
        // underscore form. Any other tag, e.g. "th", shows both titles as "<traditional Chinese> -
        // <English>"; the initial English value is replaced in every branch.
        if (languageTag.equalsIgnoreCase("en")) {
            title.set(term.getEnglishTitle());
        } else if (languageTag.equalsIgnoreCase("ko")) {
            title.set(term.getKoreanTitle());
        } else if (languageTag.equalsIgnoreCase("ja")) {
            title.set(term.getJapaneseTitle());
        } else if (languageTag.equalsIgnoreCase("zh_cn")) {
            title.set(term.getSimplifiedChineseTitle());
        } else if (languageTag.equalsIgnoreCase("zh_tw")) {
            title.set(term.getTraditionalChineseTitle());
        } else {
            title.set(term.getTraditionalChineseTitle() + " - " + term.getEnglishTitle());
        }
        // weekday
        weekday = new ObservableField<>(WeekdayFormatter.format(term.getCalendar().get(Calendar.DAY_OF_WEEK), languageTag).toUpperCase(locale));
        // date number
        dayOfMonth = new ObservableField<>(String.valueOf(term.getCalendar().get(Calendar.DAY_OF_MONTH)));
        // dateText
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(R.string.holiday_list_item_date_format_pattern), locale);
        // The pattern comes from a string resource and is applied with locale.
        dateText = new ObservableField<>(simpleDateFormat.format(term.getCalendar().getTime()));
        // countdown text
        countdownText = new ObservableField<>(term.getCountdownText(context));
    }
}
