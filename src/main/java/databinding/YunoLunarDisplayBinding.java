/*
 * Wires the lunar day page's views to its view model by hand, in the way generated data-binding
 * classes do. The constructor finds every view by id, collects the 32 text views into an array in
 * a fixed order, and routes taps on the buttons and on several texts to the view model's click
 * handlers. setViewModel marks the binding dirty and asks for a rebind. executeBindings then
 * copies each observable text of the day's details into its view and subscribes to it, so a later
 * change sets dirty again through onFieldChange and leads to another pass.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.otaliastudios.zoom.ZoomLayout;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.almanac.yunolunardisplay.YunoLunarDisplayViewModel;

import app.almanac.detail.DayDetailViewModel;

/** Binds R.layout.fragment_yuno_lunar_display: one almanac day, its texts from the page's DayDetailViewModel. */
public class YunoLunarDisplayBinding extends ViewDataBinding {
    /**
     * The root itself, cast rather than looked up, so the layout's root must be a RelativeLayout
     * or the constructor throws ClassCastException.
     */
    public final RelativeLayout container;
    public final ZoomLayout zoomLayout;
    public final FrameLayout contentWrapper;
    public final Button buttonPrevious;
    public final Button buttonNext;
    public final TextView textViewYearText;
    public final TextView textViewSolarDayText;
    public final TextView textViewMonthName;
    public final TextView textViewWeekdayEnglish;
    public final TextView textViewWeekdayChinese;
    public final TextView textViewLunarDateText;
    public final TextView textViewGanZhiYearText;
    public final TextView textViewDayInfoText;
    public final TextView textViewClashText;
    public final TextView textViewChongShaText;
    public final TextView textViewAuspiciousTitle;
    public final TextView textViewYiText;
    public final TextView textViewJiTitle;
    public final TextView textViewJiText;
    public final TextView textViewLuckyText;
    public final TextView textViewAuspiciousActivities;
    public final TextView textViewUnluckyText;
    public final TextView textViewInauspiciousActivities;
    public final TextView textViewDayFortune;
    public final TextView textViewHourlyTitle;
    public final TextView textViewDirectionsText;
    public final TextView textViewNoteTitle;
    public final TextView textViewHourlyJiXiongText;
    public final TextView textViewDetailTitle;
    public final TextView textViewZhiShenText;
    public final TextView textViewGongFangTitle;
    public final TextView textViewGongFangText;
    public final TextView textViewFetusTitle;
    public final TextView textViewFetusGodText;
    public final TextView textViewDayGanZhiTitle;
    public final TextView textViewDayGanZhiDetailText;
    public final TextView textViewSolarTermText;
    /**
     * Text views in the same order as the observable fields built in executeBindings: texts[i]
     * shows fields[i]. Both hold 32 entries, and moving an entry in only one of them puts texts in
     * the wrong views.
     */
    private final TextView[] texts;
    /**
     * Null until setViewModel runs; executeBindings and every click listener check it before use.
     */
    protected YunoLunarDisplayViewModel mViewModel;
    /**
     * Starts true so the first executePendingBindings does a full pass. The library skips
     * executeBindings while hasPendingBindings returns false, so this flag gates every pass.
     */
    private boolean dirty = true;

    public YunoLunarDisplayBinding(DataBindingComponent bindingComponent, View root) {
        // 33 is the number of observables this binding watches: the 32 text fields at local ids 0
        // to 31, plus textColorRes at id 32 in executeBindings.
        super(bindingComponent, root, 33);
        container = (RelativeLayout) root;
        zoomLayout = root.findViewById(R.id.zoom_layout);
        contentWrapper = root.findViewById(R.id.content_wrapper);
        buttonPrevious = root.findViewById(R.id.button_previous);
        buttonNext = root.findViewById(R.id.button_next);
        textViewYearText = root.findViewById(R.id.text_view_year_text);
        textViewSolarDayText = root.findViewById(R.id.text_view_solar_day_text);
        textViewMonthName = root.findViewById(R.id.text_view_month_name);
        textViewWeekdayEnglish = root.findViewById(R.id.text_view_weekday_english);
        textViewWeekdayChinese = root.findViewById(R.id.text_view_weekday_chinese);
        textViewLunarDateText = root.findViewById(R.id.text_view_lunar_date_text);
        textViewGanZhiYearText = root.findViewById(R.id.text_view_gan_zhi_year_text);
        textViewDayInfoText = root.findViewById(R.id.text_view_day_info_text);
        textViewClashText = root.findViewById(R.id.text_view_clash_text);
        textViewChongShaText = root.findViewById(R.id.text_view_chong_sha_text);
        textViewAuspiciousTitle = root.findViewById(R.id.text_view_auspicious_title);
        textViewYiText = root.findViewById(R.id.text_view_yi_text);
        textViewJiTitle = root.findViewById(R.id.text_view_ji_title);
        textViewJiText = root.findViewById(R.id.text_view_ji_text);
        textViewLuckyText = root.findViewById(R.id.text_view_lucky_text);
        textViewAuspiciousActivities = root.findViewById(R.id.text_view_auspicious_activities);
        textViewUnluckyText = root.findViewById(R.id.text_view_unlucky_text);
        textViewInauspiciousActivities = root.findViewById(R.id.text_view_inauspicious_activities);
        textViewDayFortune = root.findViewById(R.id.text_view_day_fortune);
        textViewHourlyTitle = root.findViewById(R.id.text_view_hourly_title);
        textViewDirectionsText = root.findViewById(R.id.text_view_directions_text);
        textViewNoteTitle = root.findViewById(R.id.text_view_note_title);
        textViewHourlyJiXiongText = root.findViewById(R.id.text_view_hourly_ji_xiong_text);
        textViewDetailTitle = root.findViewById(R.id.text_view_detail_title);
        textViewZhiShenText = root.findViewById(R.id.text_view_zhi_shen_text);
        textViewGongFangTitle = root.findViewById(R.id.text_view_gong_fang_title);
        textViewGongFangText = root.findViewById(R.id.text_view_gong_fang_text);
        textViewFetusTitle = root.findViewById(R.id.text_view_fetus_title);
        textViewFetusGodText = root.findViewById(R.id.text_view_fetus_god_text);
        textViewDayGanZhiTitle = root.findViewById(R.id.text_view_day_gan_zhi_title);
        textViewDayGanZhiDetailText = root.findViewById(R.id.text_view_day_gan_zhi_detail_text);
        textViewSolarTermText = root.findViewById(R.id.text_view_solar_term_text);
        texts = new TextView[]{textViewYearText, textViewSolarDayText, textViewMonthName, textViewWeekdayEnglish, textViewWeekdayChinese, textViewLunarDateText, textViewGanZhiYearText, textViewDayInfoText, textViewClashText, textViewChongShaText, textViewAuspiciousTitle, textViewYiText, textViewJiTitle, textViewJiText, textViewLuckyText, textViewAuspiciousActivities, textViewUnluckyText, textViewInauspiciousActivities, textViewDayFortune, textViewHourlyTitle, textViewDirectionsText, textViewNoteTitle, textViewHourlyJiXiongText, textViewDetailTitle, textViewZhiShenText, textViewGongFangTitle, textViewGongFangText, textViewFetusTitle, textViewFetusGodText, textViewDayGanZhiTitle, textViewDayGanZhiDetailText, textViewSolarTermText};
        // Tagging the root with R.id.dataBinding lets the library's lookup of a view's binding
        // return this object.
        root.setTag(R.id.dataBinding, this);
        // Taps that arrive before a view model is set are dropped by the null check instead of
        // throwing.
        buttonPrevious.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.onPreviousClick();
        });
        buttonNext.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.onNextClick();
        });
        textViewSolarDayText.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.onDateClick();
        });
        textViewDayFortune.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.onDayDetailsClick();
        });
        textViewDirectionsText.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.onDirectionsClick();
        });
        textViewZhiShenText.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.onZhiShenClick();
        });
        textViewGongFangText.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.onGongFangShouClick();
        });
        textViewFetusGodText.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.onFetusGodClick();
        });
        textViewDayGanZhiDetailText.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.onDayGanZhiClick();
        });
    }

    /**
     * Replaces the view model and schedules a full rebind. The new model's fields are subscribed
     * on the next executeBindings, which reuses the same local ids.
     */
    public void setViewModel(YunoLunarDisplayViewModel viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    public YunoLunarDisplayViewModel getViewModel() {
        return mViewModel;
    }

    /** Variable 1 is the view model. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false so the caller knows the variable was not taken. A value of
        // the wrong type here throws ClassCastException.
        if (variableId == 1) {
            setViewModel((YunoLunarDisplayViewModel) variable);
            return true;
        }
        return false;
    }

    /** Shows each text field of the day's details (watched for changes) and the weekday/weekend colour. */
    @Override
    protected void executeBindings() {
        // Cleared before the null check, so with no view model the pass still counts as done and
        // the views keep what they showed before.
        dirty = false;
        YunoLunarDisplayViewModel current = mViewModel;
        if (current == null) return;
        // The texts come from the details object of the current view model. Each pass reads it
        // again, so a different details object is picked up on the next rebind.
        DayDetailViewModel d = current.getDetails();
        @SuppressWarnings("unchecked")
        ObservableField<String>[] fields = new ObservableField[]{d.yearText, d.solarDayText, d.monthName, d.weekdayEnglish, d.weekdayChinese, d.lunarDateText, d.ganZhiYearText, d.dayInfoText, d.clashText, d.chongShaText, d.auspiciousTitle, d.yiText, d.jiTitle, d.jiText, d.luckyText, d.auspiciousActivities, d.unluckyText, d.inauspiciousActivities, d.dayFortune, d.hourlyTitle, d.directionsText, d.noteTitle, d.hourlyJiXiongText, d.detailTitle, d.zhiShenText, d.gongFangTitle, d.gongFangText, d.fetusTitle, d.fetusGodText, d.dayGanZhiTitle, d.dayGanZhiDetailText, d.solarTermText};
        for (int i = 0; i < fields.length; i++) {
            // updateRegistration moves local id i onto this field and drops the listener on
            // whatever field held that id before.
            updateRegistration(i, fields[i]);
            // For example, i = 0 pairs d.yearText with textViewYearText and i = 31 pairs
            // d.solarTermText with textViewSolarTermText.
            texts[i].setText(fields[i].get());
        }
        // Uses the id just past the text fields, 32, which is the last of the 33 ids passed to the
        // constructor.
        updateRegistration(fields.length, d.textColorRes);
        // textColorRes holds a colour resource id. It is resolved against the root's context, so
        // it follows that context's theme and configuration.
        textViewSolarDayText.setTextColor(ContextCompat.getColor(getRoot().getContext(), d.textColorRes.get()));
    }

    /** Any change of a watched field rebinds. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every watched id is treated alike. Returning true makes the library request a rebind,
        // and the whole set of texts is redrawn rather than only the one that changed.
        dirty = true;
        return true;
    }

    @Override
    public void invalidateAll() {
        // Set before requestRebind so that the scheduled pass is not skipped by
        // hasPendingBindings.
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the next executeBindings, and again after any field change
        // or invalidateAll.
        return dirty;
    }
}
