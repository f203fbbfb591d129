/*
 * Turns one day's lunar almanac data into display text for a data-bound detail screen, and into
 * section lists for follow-up detail views. The host assigns the public language, locale, context
 * and listener fields, then calls updateDate with a Calendar and its YunoLunar. That call stores
 * the lunar data, fills the observable fields and keeps the hourly gan-zhi names for later use.
 * The load methods read that stored state, build a title and a list of DetailSection entries, and
 * hand them to the listener, so they only work after updateDate. Localized strings come from text
 * tables held in static CalendarUtils fields; each table is created on first use and shared by
 * every instance.
 */
package app.almanac.detail;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableField;

import almanac.IndexOverflowThrower;

import append.BuilderConcat;

import builder.UrlBuilder;

import com.velrobex.almanac.base.CalculationTimeZoneUtil;
import com.velrobex.almanac.base.model.yunolunar.FiveElements;
import com.velrobex.almanac.base.model.yunolunar.YunoLunar;
import com.velrobex.almanac.base.model.yunolunar.ZodiacChongSha;
import com.velrobex.thailandcalendar.chinese.R;

import concat.TripleConcat;

import format.StringFormatter;

import fortune.JiXiongTexts;

import app.calendar.util.CalendarUtils;

import lunar.LunarDateFormatter;

import messages.MessageUtils;

import phrase.QuadConcat;

import section.DetailSection;

import texts.ActivityTextTable;
import texts.BranchTextTable;
import texts.CoroutineLauncher;
import texts.ElementTextTable;
import texts.FetusGodTextTable;
import texts.GanZhiTextTable;
import texts.GodTextTable;
import texts.GongFangShouTextTable;
import texts.HoroscopeTextTable;
import texts.SolarTermTextTable;
import texts.StarTextTable;
import texts.StemTextTable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Every method reads the public settings fields directly rather than taking parameters. So
 * language and displayLocale must be non-null before updateDate: language.equalsIgnoreCase throws
 * NullPointerException on a null receiver, and so does SimpleDateFormat when given a null locale.
 */
public final class DayDetailViewModel {
    /**
     * When true, the load methods append the secondLanguage form to their titles, and the star
     * section also takes its description from secondLanguage; updateDate never reads this flag.
     */
    public boolean bilingual;
    /**
     * Language code passed to every text-table lookup. updateDate also compares it
     * case-insensitively with "en" and "zh" to choose literal wording, and any other value falls
     * through to the Chinese-character wording of the else arms.
     */
    public String language;
    /**
     * Read only on the bilingual paths of the load methods.
     */
    public String secondLanguage;
    public Locale locale;
    /**
     * Locale for the month name in monthName and the weekday in weekdayEnglish; the Chinese
     * companions always use Locale.CHINESE.
     */
    public Locale displayLocale;
    /**
     * Rebuilt by each updateDate call in the calculation time zone, with the year, month and day
     * copied from the argument.
     */
    public Calendar calendar;
    /**
     * Almanac data for the shown day, set by updateDate and read by every load method; calling a
     * load method before updateDate dereferences null.
     */
    public YunoLunar lunar;
    public Context context;
    /**
     * Hourly gan-zhi names split on single spaces. Several loops index this array with the index
     * of another hourly list, so it must be at least as long as each of those lists. The ji/xiong
     * columns also assume every entry is exactly two characters.
     */
    public String[] hourlyGanZhiNames;
    /**
     * Set by updateDate. dayGanZhiText must hold at least two characters, because dayFortune reads
     * its first and second characters separately.
     */
    public String yearGanZhiText;
    public String monthGanZhiText;
    public String dayGanZhiText;

    /**
     * Receives the results of the load methods and openWebsite; when it is null those methods
     * still build their data and then drop it.
     */
    public DayDetailListener listener;

    // UI Data
    public final ObservableField<String> headerText = new ObservableField<>("");
    public final ObservableField<String> adviceText = new ObservableField<>("");
    public final ObservableField<String> dayAdvice = new ObservableField<>("");
    public final ObservableField<String> luckyText = new ObservableField<>("");
    public final ObservableField<String> unluckyText = new ObservableField<>("");
    public final ObservableField<String> noteTitle = new ObservableField<>("");
    public final ObservableField<String> hourlyTitle = new ObservableField<>("");
    public final ObservableField<String> detailTitle = new ObservableField<>("");
    public final ObservableField<String> gongFangTitle = new ObservableField<>("");
    public final ObservableField<String> fetusTitle = new ObservableField<>("");
    public final ObservableField<String> dayGanZhiTitle = new ObservableField<>("");
    public final ObservableField<String> yearText = new ObservableField<>("");
    public final ObservableField<String> monthName = new ObservableField<>("");
    public final ObservableField<String> monthNameChinese = new ObservableField<>("");
    public final ObservableField<String> yearLabel = new ObservableField<>("");

    /**
     * Placeholder drawables shown until updateDate runs. horoscopeImageRes can become 0 afterwards
     * when no drawable matches the name that updateDate builds.
     */
    public final ObservableInt yearZhiImageRes = new ObservableInt(R.drawable.image_placeholder);
    public final ObservableInt chongZodiacImageRes = new ObservableInt(R.drawable.image_placeholder);
    public final ObservableInt luckyZodiac1ImageRes = new ObservableInt(R.drawable.image_placeholder);
    public final ObservableInt luckyZodiac2ImageRes = new ObservableInt(R.drawable.image_placeholder);
    public final ObservableField<String> lunarDateDetail = new ObservableField<>("");
    public final ObservableField<String> lunarDateText = new ObservableField<>("");
    public final ObservableField<String> ganZhiYearText = new ObservableField<>("");
    public final ObservableField<String> lunarMonthText = new ObservableField<>("");
    public final ObservableField<String> lunarDayText = new ObservableField<>("");
    public final ObservableField<String> solarDayText = new ObservableField<>("");
    public final ObservableField<String> horoscopeText = new ObservableField<>("");
    public final ObservableInt horoscopeImageRes = new ObservableInt(R.drawable.image_placeholder);
    public final ObservableField<String> summaryText = new ObservableField<>("");
    public final ObservableField<String> weekdayEnglish = new ObservableField<>("");
    public final ObservableField<String> weekdayChinese = new ObservableField<>("");
    public final ObservableField<String> solarTermText = new ObservableField<>("");
    /**
     * Starts true, but each updateDate call leaves it false.
     */
    public final ObservableBoolean solarTermVisible = new ObservableBoolean(true);
    public final ObservableField<String> auspiciousActivities = new ObservableField<>("");
    public final ObservableField<String> inauspiciousActivities = new ObservableField<>("");
    public final ObservableField<String> auspiciousTitle = new ObservableField<>("");
    public final ObservableField<String> yiText = new ObservableField<>("");
    public final ObservableField<String> jiTitle = new ObservableField<>("");
    public final ObservableField<String> jiText = new ObservableField<>("");
    public final ObservableField<String> dayOverview = new ObservableField<>("");
    public final ObservableField<String> dayFortune = new ObservableField<>("");
    public final ObservableField<String> clashText = new ObservableField<>("");
    public final ObservableField<String> chongShaText = new ObservableField<>("");
    public final ObservableField<String> dayInfoText = new ObservableField<>("");
    public final ObservableField<String> hourlyJiXiongText = new ObservableField<>("");
    public final ObservableField<String> zhiShenText = new ObservableField<>("");
    public final ObservableField<String> gongFangText = new ObservableField<>("");
    public final ObservableField<String> fetusGodText = new ObservableField<>("");
    public final ObservableField<String> directionsText = new ObservableField<>("");
    public final ObservableField<String> dayGanZhiDetailText = new ObservableField<>("");

    /**
     * Start as the plain border and black. updateDate switches all four together: to the red set
     * for Saturday and Sunday, and to the green set on other days.
     */
    public final ObservableInt borderRes = new ObservableInt(R.drawable.border);
    public final ObservableInt colorRes = new ObservableInt(android.R.color.black);
    public final ObservableInt accentColorRes = new ObservableInt(android.R.color.black);
    public final ObservableInt textColorRes = new ObservableInt(android.R.color.black);


    /**
     * In this class, onSectionsReady carries the day-details and directions lists, onDetailsReady
     * carries the zhi shen, fetus god, gong fang shou and day gan-zhi lists together with a
     * description, and onLinkOpen carries the website link.
     */
    public interface DayDetailListener {
        void onDateChanged(Calendar date);

        void onDetailsReady(String title, String content, ArrayList<DetailSection> sections);

        void onSectionsReady(String title, ArrayList<DetailSection> sections);

        void onError();

        void onBack();

        void onRefresh();

        void onCopy(String content);

        void onTitleChanged(String title);

        void onLinkOpen(String url);

        void onLoadStarted();
    }

    /**
     * Stores only the context; the caller must assign the language fields, displayLocale and
     * listener before calling updateDate.
     */
    public DayDetailViewModel(Context context) {
        new ObservableField<>("");
        this.context = context;
    }

    /**
     * Compares getDayOfWeek with Calendar.SATURDAY (7) and Calendar.SUNDAY (1), so it relies on
     * YunoLunar numbering weekdays the way Calendar does. Its result goes into every DetailSection
     * built here and matches the red/green choice in updateDate.
     */
    public static boolean isWorkday(YunoLunar lunar) {
        return lunar.getDayOfWeek() != Calendar.SATURDAY
                && lunar.getDayOfWeek() != Calendar.SUNDAY;
    }

    /**
     * Must run before any load method, because it sets lunar and hourlyGanZhiNames, which they
     * read. It recomputes everything from its two arguments and overwrites each observable it
     * assigns, so calling it again for another day replaces those texts rather than merging them.
     */
    public final void updateDate(Calendar newCalendar, YunoLunar yunoLunar) {
        // Starts from the current instant. Only the year, month and day are replaced below, so the
        // hour, minute and second keep the current clock values.
        calendar = Calendar.getInstance();
        int year = newCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), and the same zero-based value is written
        // back unchanged, so no shift is needed.
        int month = newCalendar.get(Calendar.MONTH) + 0;
        int date = newCalendar.get(Calendar.DAY_OF_MONTH);
        // The zone is set before the date fields, so the copied year, month and day are
        // interpreted in the calculation zone and not in the device zone.
        calendar.setTimeZone(CalculationTimeZoneUtil.getCalculationTimeZone());
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, date);
        lunar = yunoLunar;


        // ---------------- Date
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy年MM月dd日");
        dayFormat.format(newCalendar.getTime());

        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMMM", this.displayLocale);
        // Uppercased with the display locale rather than the default locale, so that locale's case
        // rules apply to the month name shown in monthName.
        String month1 = dateFormat1.format(newCalendar.getTime()).toUpperCase(this.displayLocale);

        SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMMM", Locale.CHINESE);
        // Always formatted with Locale.CHINESE; stored in monthNameChinese next to the
        // display-locale name.
        String month2 = dateFormat2.format(newCalendar.getTime());

        String zodiac_2 = CalendarUtils.getZodiacs().getName(context, yunoLunar.getZodiac(), language);
        String zodiac_1 = CalendarUtils.getZodiacs().getName(context, yunoLunar.getZodiac(), language);
        String zodiac_3;
        // For English a zodiac name Z becomes "Year of Z"; for any other language it becomes Z
        // followed by 年. The result fills yearLabel and opens lunarDateDetail.
        if (language.equalsIgnoreCase("en"))
            zodiac_3 = StringFormatter.join("Year of ", zodiac_1);
        else
            zodiac_3 = StringFormatter.join(zodiac_1, "年");
        // Four image ids assigned further down, in this order, to yearZhiImageRes,
        // chongZodiacImageRes, luckyZodiac1ImageRes and luckyZodiac2ImageRes.
        int chongSha = IndexOverflowThrower.getZodiacImageRes(yunoLunar.getChongSha().getZhiIndex(), context);
        int chongSha2 = IndexOverflowThrower.getZodiacImageRes(yunoLunar.getChongSha().getChongZodiac(), context);
        int chongSha3 = IndexOverflowThrower.getZodiacImageRes(yunoLunar.getChongSha().getLuckyZodiac1(), context);
        int chongSha4 = IndexOverflowThrower.getZodiacImageRes(yunoLunar.getChongSha().getLuckyZodiac2(), context);

        String dayText = LunarDateFormatter.formatDay(lunar.getLunarDayOfMonth(), language);
        // monthText passes no day count and both flags false, and feeds only the summary line.
        // lunarMonthLabel passes the month's day count with both flags true, and is the form shown
        // in the lunar month and date fields.
        String monthText = LunarDateFormatter.formatMonth(language, lunar.getLunarMonth(), 0, false, false);
        String lunarMonthLabel = LunarDateFormatter.formatMonth(language, lunar.getLunarMonth(), lunar.getDaysInLunarMonth(), true, true);
        lunar.getDayOfWeek();


        // ---------------- Weekday
        final DateFormat weekFormat1 = new SimpleDateFormat("EEEE", this.displayLocale);
        // Both weekday formats use the calculation zone, so the weekday names follow the same day
        // as the rebuilt calendar even when the device zone is on a different date.
        weekFormat1.setTimeZone(CalculationTimeZoneUtil.getCalculationTimeZone());

        final DateFormat weekFormat2 = new SimpleDateFormat("EEEE", Locale.CHINESE);
        weekFormat2.setTimeZone(CalculationTimeZoneUtil.getCalculationTimeZone());

        String weekDayText1 = weekFormat1.format(newCalendar.getTime());

        String weekDayText2 = weekFormat2.format(newCalendar.getTime());


        // Same weekend test as isWorkday. The four resources change together so the colour,
        // accent, text colour and border always belong to one set.
        if (lunar.getDayOfWeek() == Calendar.SATURDAY || lunar.getDayOfWeek() == Calendar.SUNDAY) {
            colorRes.set(R.color.yuno_lunar_red);
            accentColorRes.set(R.color.yuno_lunar_red);
            textColorRes.set(R.color.yuno_lunar_text_red);
            borderRes.set(R.drawable.border_yuno_lunar_red);
        } else {
            colorRes.set(R.color.yuno_lunar_green);
            accentColorRes.set(R.color.yuno_lunar_green);
            textColorRes.set(R.color.yuno_lunar_text_green);
            borderRes.set(R.drawable.border_yuno_lunar_green);
        }

        yearGanZhiText = IndexOverflowThrower.getGanZhiName(context, yunoLunar.getYearGanZhiIndex(), language);
        monthGanZhiText = IndexOverflowThrower.getGanZhiName(context, yunoLunar.getMonthGanZhiIndex(), language);
        dayGanZhiText = IndexOverflowThrower.getGanZhiName(context, yunoLunar.getDayGanZhiIndex(), language);
        // The names string is split on single spaces, so no hourly name may contain a space of its
        // own; the array order follows getHourlyGanZhiIndex.
        hourlyGanZhiNames = CalendarUtils.getGanZhis().getNames(context, yunoLunar.getHourlyGanZhiIndex(), language).split(" ");

        // The year element comes from the stem element of the zodiac-year five elements and goes
        // into both the year line and the summary line.
        String yearWuxing = IndexOverflowThrower.getElementName(context, yunoLunar.getYearFiveElementsForZodiac().getGanElement(), language);

        String zodiacText = zodiac_1;
        String zodiacYearText = zodiac_3;
        // primaryText fills ganZhiYearText and secondaryText fills summaryText further down; the
        // summary uses the Chinese weekday name whatever the language.
        String primaryText = LunarDateFormatter.formatYear(yearGanZhiText, yearWuxing, zodiacText, language);
        String secondaryText = LunarDateFormatter.formatSummary(yearGanZhiText, yearWuxing, zodiacText, monthText, dayText, weekDayText2, language);

        // Text tables are created on first use.
        if (CalendarUtils.horoscopeTexts == null) {
            CalendarUtils.horoscopeTexts = new HoroscopeTextTable();
        }
        String horoscopeStr = CalendarUtils.horoscopeTexts.getName(context, lunar.getHoroscope(), language);
        // The drawable name is always built from the English horoscope name, lowercased, so the
        // icon does not depend on the display language; an English name X gives ic_horoscope_x.
        StringBuilder horoscopeBuilder = new StringBuilder("ic_horoscope_");
        if (CalendarUtils.horoscopeTexts == null) {
            CalendarUtils.horoscopeTexts = new HoroscopeTextTable();
        }
        String lowerCaseStr = horoscopeBuilder.append(CalendarUtils.horoscopeTexts.getName(context, lunar.getHoroscope(), "en").toLowerCase()).toString();
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no drawable has that name, and that 0 is stored in
        // horoscopeImageRes unchanged.
        int resourceId = resources.getIdentifier(lowerCaseStr, "drawable", packageName);

        String jiShen1;
        // An empty god list shows as "-" rather than as an empty string; the xiong list below
        // follows the same rule.
        if (yunoLunar.getJiShenYiQu().isEmpty()) {
            jiShen1 = "-";
        } else {
            if (CalendarUtils.godTexts == null) {
                CalendarUtils.godTexts = new GodTextTable();
            }
            jiShen1 = CalendarUtils.godTexts.getNames(context, yunoLunar.getJiShenYiQu(), language);
        }
        String jiShen2 = "-";
        if (!yunoLunar.getXiongShenYiJi().isEmpty()) {
            if (CalendarUtils.godTexts == null) {
                CalendarUtils.godTexts = new GodTextTable();
            }
            jiShen2 = CalendarUtils.godTexts.getNames(context, yunoLunar.getXiongShenYiJi(), language);
        }

        // Both activity lists are looked up even when they are empty; the "-" replacement for an
        // empty list happens later, when yiText and jiText are set.
        if (CalendarUtils.activityTexts == null) {
            CalendarUtils.activityTexts = new ActivityTextTable(1);
        }
        String yiItems = CalendarUtils.activityTexts.getNames(context, yunoLunar.getYi(), language);
        if (CalendarUtils.activityTexts == null) {
            CalendarUtils.activityTexts = new ActivityTextTable(1);
        }
        String jiItems = CalendarUtils.activityTexts.getNames(context, yunoLunar.getJi(), language);

        if (CalendarUtils.fetusGodTexts == null) {
            CalendarUtils.fetusGodTexts = new FetusGodTextTable(0);
        }
        String fetusGodStr = CalendarUtils.fetusGodTexts.getName(context, yunoLunar.getFetusGod(), language);
        if (CalendarUtils.starTexts == null) {
            CalendarUtils.starTexts = new StarTextTable(1);
        }
        String twentyEightStar = CalendarUtils.starTexts.getName(context, yunoLunar.getTwentyEightStar(), language);
        if (CalendarUtils.starDetailTexts == null) {
            CalendarUtils.starDetailTexts = new GanZhiTextTable(1);
        }
        CalendarUtils.starDetailTexts.getName(context, yunoLunar.getTwentyEightStar(), language);
        if (CalendarUtils.gongFangShouTexts == null) {
            CalendarUtils.gongFangShouTexts = new GongFangShouTextTable(0);
        }
        String gongFangShou = CalendarUtils.gongFangShouTexts.getName(context, yunoLunar.getGongFangShou(), language);
        if (CalendarUtils.twelveGodTexts == null) {
            CalendarUtils.twelveGodTexts = new ElementTextTable(1);
        }
        String twelveGods = CalendarUtils.twelveGodTexts.getName(context, yunoLunar.getTwelveGods(), language);

        if (CalendarUtils.stemTexts == null) {
            CalendarUtils.stemTexts = new StemTextTable();
        }
        // Stem and branch names joined by one space, so stem S and branch B give "S B"; the result
        // becomes dayGanZhiDetailText.
        StringBuilder dayGanZhiBuilder = new StringBuilder()
                .append(CalendarUtils.stemTexts.getName(context, yunoLunar.getDayGanIndex(), language)).append(" ");
        if (CalendarUtils.branchTexts == null) {
            CalendarUtils.branchTexts = new BranchTextTable();
        }
        String dayGanZhi1 = dayGanZhiBuilder.append(CalendarUtils.branchTexts.getName(context, yunoLunar.getDayZhiIndex(), language)).toString();


        ZodiacChongSha dayChongSha = yunoLunar.getChongSha();
        String days = CalendarUtils.getZodiacs().getName(context, dayChongSha.getZhiIndex(), language);
        String days2 = CalendarUtils.getZodiacs().getName(context, dayChongSha.getChongZodiac(), language);

        // zh gives X日冲Y, en gives "Day of X; Clashing with Y", and every other language gives
        // X日沖Y, where X is the day's zodiac and Y the clashing zodiac. The result becomes
        // clashText.
        String titleStr;
        if (language.equalsIgnoreCase("zh"))
            titleStr = TripleConcat.concat(days, "日冲", days2);
        else if (language.equalsIgnoreCase("en"))
            titleStr = QuadConcat.concat("Day of ", days, "; Clashing with ", days2);
        else titleStr = TripleConcat.concat(days, "日沖", days2);


        String dayOfTheWeek = IndexOverflowThrower.getChongShaText(context, yunoLunar.getChongSha(), this.language);

        // Three element names for the day: the gan-zhi pair's element, the stem's element and the
        // branch's element. All three feed the dayFortune text.
        String dayMonthGanMark = IndexOverflowThrower.getGanZhiElementName(context, yunoLunar.getDayFiveElements().getGanZhiIndex(), this.language);
        String dayGanMark = IndexOverflowThrower.getElementName(context, yunoLunar.getDayFiveElements().getGanElement(), this.language);
        String dayZhiMark = IndexOverflowThrower.getElementName(context, yunoLunar.getDayFiveElements().getZhiElement(), this.language);

        IndexOverflowThrower.getGanZhiElementName(context, yunoLunar.getMonthFiveElements().getGanZhiIndex(), this.language);
        IndexOverflowThrower.getGanZhiElementName(context, yunoLunar.getYearFiveElements().getGanZhiIndex(), this.language);
        IndexOverflowThrower.getHourlyChongShaText(context, hourlyGanZhiNames, yunoLunar.getHourlyChongSha(), this.language);
        IndexOverflowThrower.getHourlyChongShaDetails(context, hourlyGanZhiNames, yunoLunar.getHourlyChongSha(), this.language);

        List<FiveElements> hourlyFiveElements = yunoLunar.getHourlyFiveElements();
        List<String> hourlyElementNames = new ArrayList<>();
        for (int i = 0; i < hourlyFiveElements.size(); i++) {
            hourlyElementNames.add(IndexOverflowThrower.getGanZhiElementName(context, hourlyFiveElements.get(i).getGanZhiIndex(), language));
        }
        StringBuilder hourlyElementBuilder = new StringBuilder();
        // Indexes hourlyGanZhiNames with the same i as the element list, so the names array must
        // be at least as long as getHourlyFiveElements, or an ArrayIndexOutOfBoundsException stops
        // updateDate.
        for (int i = 0; i < hourlyElementNames.size(); i++) {
            hourlyElementBuilder.append(hourlyGanZhiNames[i] + " " + hourlyElementNames.get(i) + "\n");
        }
        hourlyElementBuilder.toString();

        if (CalendarUtils.zhiShenTexts == null) {
            CalendarUtils.zhiShenTexts = new CoroutineLauncher(1);
        }
        String hourlyZhiShenStr = CalendarUtils.zhiShenTexts.getName(context, yunoLunar.getZhiShen(), language);

        List<Integer> hourlyZhiShen = yunoLunar.getHourlyZhiShen();
        StringBuilder hourlyZhiShenBuilder = new StringBuilder();
        // Same length rule as above: each hourly zhi shen entry needs a matching hourly name at
        // the same index.
        for (int i = 0; i < hourlyZhiShen.size(); i++) {
            StringBuilder row = new StringBuilder().append(hourlyGanZhiNames[i]).append(" ");
            int zhiShenIndex = hourlyZhiShen.get(i);
            if (CalendarUtils.zhiShenTexts == null) {
                CalendarUtils.zhiShenTexts = new CoroutineLauncher(1);
            }
            hourlyZhiShenBuilder.append(row.append(CalendarUtils.zhiShenTexts.getName(context, zhiShenIndex, language)).append("\n").toString());
        }
        hourlyZhiShenBuilder.toString();

        List<Boolean> hourlyJiXiongInt = yunoLunar.getHourlyJiXiong();

        StringBuilder add = new StringBuilder();
        // Each row is the hourly name, a space, then 吉 when the flag is true or 凶 when it is
        // false. The trim after the loop removes the final newline before the rows are regrouped
        // into columns.
        for (int i = 0; i < hourlyJiXiongInt.size(); i++) {
            StringBuilder row = new StringBuilder().append(hourlyGanZhiNames[i]).append(" ");
            boolean lucky = hourlyJiXiongInt.get(i);
            if (CalendarUtils.jiXiongTexts == null) {
                CalendarUtils.jiXiongTexts = new JiXiongTexts();
            }
            add.append(row.append(lucky ? "吉" : "凶").append("\n").toString());
        }
        String hourlyJiXiong = add.toString().trim();

        // These three direction texts are the columns of directionsText further down.
        String wealthDirection = IndexOverflowThrower.getDirectionText(context, yunoLunar.getWealthDirection(), this.language);
        String happinessDirection = IndexOverflowThrower.getDirectionText(context, yunoLunar.getHappinessDirection(), this.language);
        String prosperityDirection = IndexOverflowThrower.getDirectionText(context, yunoLunar.getProsperityDirection(), this.language);

        IndexOverflowThrower.getHourlyDirectionText(context, hourlyGanZhiNames, yunoLunar.getHourlyWealthDirection(), this.language);
        IndexOverflowThrower.getHourlyDirectionText(context, hourlyGanZhiNames, yunoLunar.getHourlyHappinessDirection(), this.language);
        IndexOverflowThrower.getHourlyDirectionText(context, hourlyGanZhiNames, yunoLunar.getHourlyProsperityDirection(), this.language);

        yearText.set(String.valueOf(yunoLunar.getYear()));
        monthName.set(month1);
        monthNameChinese.set(month2);
        // lunarDateDetail is the zodiac-year label and the lunar month label joined by a space;
        // lunarDateText is the month label and the day joined by a space.
        lunarDateDetail.set(zodiacYearText + " " + lunarMonthLabel);
        ganZhiYearText.set(primaryText);
        lunarDateText.set(lunarMonthLabel + " " + dayText);
        lunarMonthText.set(lunarMonthLabel);
        lunarDayText.set(dayText);
        // Concatenating with "" turns the int solar day into its decimal string.
        solarDayText.set(yunoLunar.getDay() + "");
        yearLabel.set(zodiacYearText);


        yearZhiImageRes.set(chongSha);
        chongZodiacImageRes.set(chongSha2);
        luckyZodiac1ImageRes.set(chongSha3);
        luckyZodiac2ImageRes.set(chongSha4);

        horoscopeText.set(horoscopeStr);
        horoscopeImageRes.set(resourceId);

        weekdayEnglish.set(weekDayText1);
        weekdayChinese.set(weekDayText2);
        summaryText.set(secondaryText);

        String solarTermTextStr;
        boolean isTodaySolarTerm = yunoLunar.isTodaySolarTerm();
        boolean isTomorrowSolarTerm = yunoLunar.isTomorrowSolarTerm();
        // Index 1 is compared with the current lunar month and index 2 is formatted as a day; no
        // other index is read.
        int[] solarTermLunarDate = yunoLunar.getSolarTermLunarDate();
        int currentLunarMonth = yunoLunar.getLunarMonth();
        // Today and tomorrow take priority over the date. Otherwise the month is written only when
        // the term falls in another lunar month: a term on day D of the current month gives
        // formatDay(D) plus a newline, and one in month M gives formatMonth(M) plus formatDay(D)
        // plus a newline. The solar term name is then appended.
        if (isTodaySolarTerm)
            solarTermTextStr = language.equalsIgnoreCase("en") ? "Today\n" : "今天\n";
        else if (isTomorrowSolarTerm)
            solarTermTextStr = language.equalsIgnoreCase("en") ? "Tomorrow\n" : "明天\n";
        else {
            int solarTermMonth = solarTermLunarDate[1];
            int solarTermDay = solarTermLunarDate[2];
            if (solarTermMonth == currentLunarMonth)
                solarTermTextStr = LunarDateFormatter.formatDay(solarTermDay, language) + "\n";
            else
                solarTermTextStr = LunarDateFormatter.formatMonth(language, solarTermMonth, 0, true, false) + LunarDateFormatter.formatDay(solarTermDay, language) + "\n";
        }
        if (CalendarUtils.solarTermTexts == null) {
            CalendarUtils.solarTermTexts = new SolarTermTextTable();
        }
        String formatFestival = CalendarUtils.solarTermTexts.getName(context, yunoLunar.getSolarTermId(), language);
        solarTermTextStr += formatFestival;

        solarTermText.set(solarTermTextStr);
        // Every prefix built above ends with a newline, so both assignments leave the flag false.
        solarTermVisible.set(!solarTermTextStr.contains("\n"));
        solarTermVisible.set(false);

        // The fixed numbers select entries in the shared label table. The same numbers recur in
        // the load methods, so reordering that table changes every title built from it.
        luckyText.set(CalendarUtils.getLabels().getName(context, 38, language));
        // The god lists pass through MessageUtils.format before display, while the activity lists
        // below are shown as looked up.
        auspiciousActivities.set(MessageUtils.format(jiShen1));
        unluckyText.set(CalendarUtils.getLabels().getName(context, 39, language));
        inauspiciousActivities.set(MessageUtils.format(jiShen2));
        auspiciousTitle.set(CalendarUtils.getLabels().getName(context, 40, language));
        jiTitle.set(CalendarUtils.getLabels().getName(context, 41, language));

        // An empty yi or ji list shows as "-" instead of the looked-up text.
        if (yunoLunar.getYi().isEmpty())
            this.yiText.set("-");
        else
            this.yiText.set(yiItems);

        if (yunoLunar.getJi().isEmpty())
            this.jiText.set("-");
        else
            this.jiText.set(jiItems);

        // Labels 0, 1, 22 and 25 each on their own line; TitleAppender.appendName then adds label
        // 26 to the same builder, and the returned string becomes dayOverview.
        StringBuilder overviewBuilder = new StringBuilder().append(CalendarUtils.getLabels().getName(context, 0, language)).append("\n")
                .append(CalendarUtils.getLabels().getName(context, 1, language)).append("\n")
                .append(CalendarUtils.getLabels().getName(context, 22, language)).append("\n")
                .append(CalendarUtils.getLabels().getName(context, 25, language)).append("\n");
        String dayOverview = TitleAppender.appendName(CalendarUtils.getLabels(), context, 26, language, overviewBuilder);

        this.dayOverview.set(dayOverview);

        // Builds: the stem character, label 23 and the stem element, then a newline; then the
        // branch character, with label 23, the branch element, a newline and the gan-zhi element
        // passed to UrlBuilder.appendAll on the same builder.
        StringBuilder fortuneBuilder = new StringBuilder();
        fortuneBuilder.append(dayGanZhiText.charAt(0));
        fortuneBuilder.append(CalendarUtils.getLabels().getName(context, 23, language));
        fortuneBuilder.append(dayGanMark);
        fortuneBuilder.append("\n");
        fortuneBuilder.append(dayGanZhiText.charAt(1));
        UrlBuilder.appendAll(fortuneBuilder, CalendarUtils.getLabels().getName(context, 23, language), dayZhiMark, "\n", dayMonthGanMark);
        // The star name has 宿星 replaced by two spaces, so the line keeps its width; the
        // twelve-gods name follows on its own line.
        this.dayFortune.set(fortuneBuilder.append("\n").append(twentyEightStar.replace("宿星", "  ")).append("\n").append(twelveGods).toString());

        this.dayAdvice.set(CalendarUtils.getLabels().getName(context, 16, language));
        this.clashText.set(titleStr);
        this.adviceText.set(CalendarUtils.getLabels().getName(context, 12, language));
        this.chongShaText.set(dayOfTheWeek);
        noteTitle.set(CalendarUtils.getLabels().getName(context, 19, language));
        // Four lines: the year, month and day gan-zhi names, then the first hourly name.
        dayInfoText.set(yearGanZhiText + '\n' + monthGanZhiText + '\n' + dayGanZhiText + '\n' + hourlyGanZhiNames[0]);


        // Each hourly row reads "<gan><zhi> <ji/xiong>"; regroup the rows into three lines by column.
        String jiXiongResult = "";
        // Rows look like "SB 吉": character 0 is the stem, character 1 the branch, character 2 the
        // space and character 3 the verdict, which holds only for two-character hourly names. Rows
        // "SB 吉" and "TC 凶" become "S T", "B C" and "吉 凶" on three lines. With no rows the text
        // stays empty.
        if (hourlyJiXiong != null && !TextUtils.isEmpty(hourlyJiXiong)) {
            StringBuilder resultEnglish = new StringBuilder(),
                    resultZhHK = new StringBuilder(),
                    resultZh = new StringBuilder();
            String[] rows = hourlyJiXiong.split("\n");
            for (int i = 0; i < rows.length; i++) {
                resultEnglish.append(rows[i].charAt(0) + " ");
                resultZhHK.append(rows[i].charAt(1) + " ");
                resultZh.append(rows[i].charAt(3) + " ");
            }
            // Each column line is trimmed, which removes the trailing space added after its last
            // character.
            jiXiongResult =
                        resultEnglish.toString().trim() + "\n"
                            + resultZhHK.toString().trim() + "\n" + resultZh.toString().trim();
        }


        this.hourlyJiXiongText.set(jiXiongResult);
        // Titles for the detail, gong fang shou, fetus and hourly blocks come from label numbers
        // 20, 31, 34 and 30; the matching load methods reuse 31 and 34 for their own titles.
        detailTitle.set(CalendarUtils.getLabels().getName(context, 20, language));
        zhiShenText.set(hourlyZhiShenStr);
        gongFangTitle.set(CalendarUtils.getLabels().getName(context, 31, language));
        gongFangText.set(gongFangShou);
        fetusTitle.set(CalendarUtils.getLabels().getName(context, 34, language));
        fetusGodText.set(fetusGodStr);
        hourlyTitle.set(CalendarUtils.getLabels().getName(context, 30, language));


        // The order here (happiness, prosperity, wealth) is the left-to-right column order of
        // directionsText.
        List<String> list = new ArrayList<>();
        list.add(happinessDirection);
        list.add(prosperityDirection);
        list.add(wealthDirection);

        // Print the direction texts side by side: one character of each per line.
        String directionsStr = "";
        // Writes the texts as vertical columns, one character of each per row, with a space where
        // a text is shorter. "AB", "C" and "DE" give longest 2, row 0 "ACD" and row 1 "B E", so
        // the result is "ACD" and "B E" on two lines. All-empty texts give longest 0 and an empty
        // result.
        if (!list.isEmpty()) {
            int longest = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).length() > longest)
                    longest = list.get(i).length();
            }
            List<StringBuilder> sbList = new ArrayList<>();
            for (int i = 0; i < longest; i++) {
                StringBuilder sb = new StringBuilder();
                sbList.add(sb);
            }
            for (int i = 0; i < longest; i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).length() >= i + 1) {
                        sbList.get(i).append(list.get(j).charAt(i));
                    } else {
                        sbList.get(i).append(" ");
                    }
                }
            }
            StringBuilder finalSb = new StringBuilder();
            for (int i = 0; i < longest; i++) {
                finalSb.append(sbList.get(i).toString());
                // Every row, the last included, gets a newline; the trim below drops that final
                // newline together with any padding at the very start or end of the block.
                if (i <= longest - 1) finalSb.append("\n");
            }
            directionsStr = finalSb.toString().trim();
        }
        this.directionsText.set(directionsStr);

        // The day gan-zhi title uses label 37, and the text is the "stem branch" string built
        // earlier.
        dayGanZhiTitle.set(CalendarUtils.getLabels().getName(context, 37, language));
        dayGanZhiDetailText.set(dayGanZhi1);

    }


    /**
     * Needs updateDate first, since it reads lunar and hourlyGanZhiNames. It builds, in order: the
     * five-elements introduction, the year, month and day element notes, the hourly element notes,
     * the label 24 block with the three gan-zhi descriptions, the label 25 block with the star,
     * and the label 27 block with the twelve gods. It then sends the title and list through
     * onSectionsReady.
     */
    public final void loadDayDetails() {

        // Label 23 sits between a character and its element name in every note below; labels 43,
        // 44 and 45 follow the year, month and day gan-zhi names, and label 46 heads the hourly
        // notes.
        String year = CalendarUtils.getLabels().getName(context, 23, language);
        String year2 = CalendarUtils.getLabels().getName(context, 43, language);
        String month2 = CalendarUtils.getLabels().getName(context, 44, language);
        String date2 = CalendarUtils.getLabels().getName(context, 45, language);
        String dayGanChar = CalendarUtils.getLabels().getName(context, 46, language);

        StringBuilder add = new StringBuilder();
        // For hourly name SB a row reads "SB: S", label 23, the stem element, " B", label 23 and
        // the branch element. It indexes getHourlyFiveElements with i, so that list must be at
        // least as long as the names array.
        for(int i = 0; i < hourlyGanZhiNames.length; i++){
            add.append(hourlyGanZhiNames[i]+ ": "
                    + hourlyGanZhiNames[i].charAt(0) + year
                    + IndexOverflowThrower.getElementName(context, lunar.getHourlyFiveElements().get(i).getGanElement(), language)
                    + " " + hourlyGanZhiNames[i].charAt(1) + year
                    + IndexOverflowThrower.getElementName(context, lunar.getHourlyFiveElements().get(i).getZhiElement(), language) + "\n");
        }
        String hourlyDayGanZhiText = add.toString().trim();


        StringBuilder add22 = new StringBuilder();
        // Labels 22, 24 and 25, each followed by a space, then label 26 appended by TitleAppender;
        // the result is the title passed to the listener.
        add22.append(CalendarUtils.getLabels().getName(context, 22, language) + " "
                + CalendarUtils.getLabels().getName(context, 24, language) + " "
                + CalendarUtils.getLabels().getName(context, 25, language) + " " );

        String title = TitleAppender.appendName(CalendarUtils.getLabels(), context, 26, language, add22);
        ArrayList<DetailSection> data = new ArrayList<>();
        StringBuilder add_22 = new StringBuilder();
        add_22.append( CalendarUtils.getLabels().getDescription(context, 22, language) + "\n\n");
        // Descriptions 0 through 4 of the five-element table, each followed by a blank line; the
        // trim removes the last blank line.
        for (int i = 0; i < 5; i++) {
            if (CalendarUtils.fiveElementTexts == null) {
                CalendarUtils.fiveElementTexts = new ElementTextTable(0);
            }
            add_22.append(CalendarUtils.fiveElementTexts.getDescription(context, i, language) + "\n\n");
        }
        String elementsText = add_22.toString().trim();
        data.add(new DetailSection(CalendarUtils.getLabels().getName(context, 22, language), 1, elementsText, isWorkday(lunar)));


        // Reads as the year gan-zhi name, label 43, ": ", the stem name, label 23 and its element,
        // a space, the branch name, label 23 and its element; the month and day notes below repeat
        // this with labels 44 and 45.
        String yearNoteStringPart = IndexOverflowThrower.getGanZhiName(context, lunar.getYearGanZhiIndex(), language) + year2 + ": "
                + IndexOverflowThrower.getGanName(context, lunar.getYearGanIndex(), language) + year + IndexOverflowThrower.getElementName(context, lunar.getYearFiveElements().getGanElement(), language)
                + " " + CalendarUtils.getBranchNames().getName(context, lunar.getYearZhiIndex(), language) + year + IndexOverflowThrower.getElementName(context, lunar.getYearFiveElements().getZhiElement(), language);
        data.add(new DetailSection(3, yearNoteStringPart, isWorkday(lunar)));

        String monthNoteStringPart = IndexOverflowThrower.getGanZhiName(context, lunar.getMonthGanZhiIndex(), language) + month2 + ": "
                + IndexOverflowThrower.getGanName(context, lunar.getMonthGanIndex(), language) + year + IndexOverflowThrower.getElementName(context, lunar.getMonthFiveElements().getGanElement(), language)
                + " " + CalendarUtils.getBranchNames().getName(context, lunar.getMonthZhiIndex(), language) + year + IndexOverflowThrower.getElementName(context, lunar.getMonthFiveElements().getZhiElement(), language);
        data.add(new DetailSection(3, monthNoteStringPart, isWorkday(lunar)));

        String dayNoteStringPart = IndexOverflowThrower.getGanZhiName(context, lunar.getDayGanZhiIndex(), language) + date2 + ": "
                + IndexOverflowThrower.getGanName(context, lunar.getDayGanIndex(), language) + year + IndexOverflowThrower.getElementName(context, lunar.getDayFiveElements().getGanElement(), language)
                + " " + CalendarUtils.getBranchNames().getName(context, lunar.getDayZhiIndex(), language) + year + IndexOverflowThrower.getElementName(context, lunar.getDayFiveElements().getZhiElement(), language);
        data.add(new DetailSection(3, dayNoteStringPart, isWorkday(lunar)));

        // Label 46 gets its own section ahead of the hourly element rows it introduces.
        data.add(new DetailSection(2, dayGanChar, isWorkday(lunar)));
        data.add(new DetailSection(3, hourlyDayGanZhiText, isWorkday(lunar)));

        String title24 = CalendarUtils.getLabels().getName(context, 24, language);
        String content24 = CalendarUtils.getLabels().getDescription(context, 24, language);
        data.add(new DetailSection(title24, 1, content24, isWorkday(lunar)));

        // The heading pairs the gan-zhi name and label 43 with the gan-zhi element name; the body
        // is the gan-zhi table's description for the same index.
        String yearNoteString = IndexOverflowThrower.getGanZhiName(context, lunar.getYearGanZhiIndex(), language) + year2 + ": "+  IndexOverflowThrower.getGanZhiElementName(context, lunar.getYearGanZhiIndex(), language);
        if (CalendarUtils.ganZhiTexts == null) {
            CalendarUtils.ganZhiTexts = new GanZhiTextTable(0);
        }
        data.add(new DetailSection(yearNoteString, 3,  CalendarUtils.ganZhiTexts.getDescription(context, lunar.getYearGanZhiIndex(), language), isWorkday(lunar)));

        String monthNoteString = IndexOverflowThrower.getGanZhiName(context, lunar.getMonthGanZhiIndex(), language) + month2 + ": " + IndexOverflowThrower.getGanZhiElementName(context, lunar.getMonthGanZhiIndex(), language);
        if (CalendarUtils.ganZhiTexts == null) {
            CalendarUtils.ganZhiTexts = new GanZhiTextTable(0);
        }
        data.add(new DetailSection(monthNoteString, 3,  CalendarUtils.ganZhiTexts.getDescription(context, lunar.getMonthGanZhiIndex(), language), isWorkday(lunar)));

        String dayNoteString = IndexOverflowThrower.getGanZhiName(context, lunar.getDayGanZhiIndex(), language)+ date2 + ": "+ IndexOverflowThrower.getGanZhiElementName(context, lunar.getDayGanZhiIndex(), language);
        if (CalendarUtils.ganZhiTexts == null) {
            CalendarUtils.ganZhiTexts = new GanZhiTextTable(0);
        }
        data.add(new DetailSection(dayNoteString, 3,  CalendarUtils.ganZhiTexts.getDescription(context, lunar.getDayGanZhiIndex(), language), isWorkday(lunar)));


        String title25 = CalendarUtils.getLabels().getName(context, 25, language);
        String content25 =  CalendarUtils.getLabels().getDescription(context, 25, language);
        data.add(new DetailSection(title25, 1, content25, isWorkday(lunar)));

        if (CalendarUtils.starTexts == null) {
            CalendarUtils.starTexts = new StarTextTable(1);
        }
        // In bilingual mode the heading is "primary - secondary" and the description comes only
        // from secondLanguage; otherwise both come from language.
        if(this.bilingual)
            data.add(new DetailSection(CalendarUtils.starTexts.getName(context, lunar.getTwentyEightStar(), this.language) + " - " + CalendarUtils.starTexts.getName(context, lunar.getTwentyEightStar(), this.secondLanguage), 3,  CalendarUtils.starTexts.getDescription(context, lunar.getTwentyEightStar(), this.secondLanguage), isWorkday(lunar)));
        else data.add(new DetailSection(CalendarUtils.starTexts.getName(context, lunar.getTwentyEightStar(), this.language), 3,  CalendarUtils.starTexts.getDescription(context, lunar.getTwentyEightStar(), this.language), isWorkday(lunar)));

        String title27 = CalendarUtils.getLabels().getName(context, 27, language);
        String content27 =  CalendarUtils.getLabels().getDescription(context, 27, language);
        data.add(new DetailSection(title27, 1, content27, isWorkday(lunar)));

        if (CalendarUtils.twelveGodTexts == null) {
            CalendarUtils.twelveGodTexts = new ElementTextTable(1);
        }
        data.add(new DetailSection(CalendarUtils.twelveGodTexts.getName(context, lunar.getTwelveGods(), language), 3,  CalendarUtils.twelveGodTexts.getDescription(context, lunar.getTwelveGods(), language), isWorkday(lunar)));


        // Reads the field once, so the reference checked for null is the one invoked.
        DayDetailListener listener = this.listener;
        if (listener != null) {
            listener.onSectionsReady(title, data);
        }

    }

    /**
     * Needs updateDate first. The title is label 47 with label 30 appended, plus a space and label
     * 30 in secondLanguage when bilingual. Each direction then yields three sections: the
     * direction with its god's description, a heading made of label 46, the god's name and label
     * 29, and the hourly direction text.
     */
    public final void loadDirections() {
        String wealthGod = CalendarUtils.getDirectionGods().getName(context, lunar.getWealthDirection().getGod(), language);
        String happinessGod = CalendarUtils.getDirectionGods().getName(context, lunar.getHappinessDirection().getGod(), language);
        String prosperityGod = CalendarUtils.getDirectionGods().getName(context, lunar.getProsperityDirection().getGod(), language);
        String wealthGodDetail = CalendarUtils.getDirectionGods().getDescription(context, lunar.getWealthDirection().getGod(), language);
        String happinessGodDetail = CalendarUtils.getDirectionGods().getDescription(context, lunar.getHappinessDirection().getGod(), language);
        String prosperityGodDetail = CalendarUtils.getDirectionGods().getDescription(context, lunar.getProsperityDirection().getGod(), language);
        String wealthDirection = IndexOverflowThrower.getDirectionText(context, lunar.getWealthDirection(), language);
        String happinessDirection = IndexOverflowThrower.getDirectionText(context, lunar.getHappinessDirection(), language);
        String prosperityDirection = IndexOverflowThrower.getDirectionText(context, lunar.getProsperityDirection(), language);
        String hourlyWealthDirection = IndexOverflowThrower.getHourlyDirectionText(context, hourlyGanZhiNames, lunar.getHourlyWealthDirection(), language);
        String hourlyHappinessDirection = IndexOverflowThrower.getHourlyDirectionText(context, hourlyGanZhiNames, lunar.getHourlyHappinessDirection(), language);
        String hourlyProsperityDirection = IndexOverflowThrower.getHourlyDirectionText(context, hourlyGanZhiNames, lunar.getHourlyProsperityDirection(), language);
        String hourPrefix = CalendarUtils.getLabels().getName(context, 46, language);
        StringBuilder titleBuilder = new StringBuilder().append(CalendarUtils.getLabels().getName(context, 47, language));
        String title = TitleAppender.appendName(CalendarUtils.getLabels(), context, 30, language, titleBuilder);
        if (this.bilingual) {
            StringBuilder builder = new StringBuilder(title).append(" ");
            title = TitleAppender.appendName(CalendarUtils.getLabels(), context, 30, secondLanguage, builder);
        }
        // The groups run wealth, happiness, prosperity, which differs from the happiness,
        // prosperity, wealth column order of directionsText in updateDate.
        ArrayList<DetailSection> data = new ArrayList<>();

        // Per direction: the direction, its god, then the hourly directions.
        data.add(new DetailSection(wealthDirection, 1, wealthGodDetail, isWorkday(lunar)));
        StringBuilder wealthBuilder = new StringBuilder(hourPrefix).append(wealthGod);
        data.add(new DetailSection(2, TitleAppender.appendName(CalendarUtils.getLabels(), context, 29, language, wealthBuilder), isWorkday(lunar)));
        data.add(new DetailSection(3, hourlyWealthDirection, isWorkday(lunar)));

        data.add(new DetailSection(happinessDirection, 1, happinessGodDetail, isWorkday(lunar)));
        StringBuilder happinessBuilder = new StringBuilder(hourPrefix).append(happinessGod);
        data.add(new DetailSection(2, TitleAppender.appendName(CalendarUtils.getLabels(), context, 29, language, happinessBuilder), isWorkday(lunar)));
        data.add(new DetailSection(3, hourlyHappinessDirection, isWorkday(lunar)));

        data.add(new DetailSection(prosperityDirection, 1, prosperityGodDetail, isWorkday(lunar)));
        StringBuilder prosperityBuilder = new StringBuilder(hourPrefix).append(prosperityGod);
        data.add(new DetailSection(2, TitleAppender.appendName(CalendarUtils.getLabels(), context, 29, language, prosperityBuilder), isWorkday(lunar)));
        data.add(new DetailSection(3, hourlyProsperityDirection, isWorkday(lunar)));

        DayDetailListener listener = this.listener;
        if (listener != null) {
            listener.onSectionsReady(title, data);
        }
    }

    /**
     * Resolves the website string resource and forwards it; with no listener the call has no
     * effect.
     */
    public final void openWebsite() {
        DayDetailListener listener = this.listener;
        if (listener != null) {
            listener.onLinkOpen(context.getString(R.string.website_link));
        }
    }

    /**
     * Needs updateDate first. The title joins labels 47 and 21, plus a space and label 21 in
     * secondLanguage when bilingual. Sections: the day's zhi shen name and description, a heading
     * made of labels 46 and 21, then one heading and description per hourly zhi shen. Only the
     * label 21 description, in the primary language, goes out as the description.
     */
    public final void loadZhiShen() {
        String zhishen = CalendarUtils.getLabels().getName(context, 47, language);
        String zhishen2 = CalendarUtils.getLabels().getName(context, 21, language);
        String zhishen3 = StringFormatter.join(zhishen, zhishen2);


        if(this.bilingual) {
            StringBuilder builder = new StringBuilder(zhishen3).append(" ");
            zhishen3 = TitleAppender.appendName(CalendarUtils.getLabels(), context, 21, this.secondLanguage, builder);
        }

        String description = CalendarUtils.getLabels().getDescription(context, 21, language);
        ArrayList<DetailSection> data = new ArrayList<>();

        if (CalendarUtils.zhiShenTexts == null) {
            CalendarUtils.zhiShenTexts = new CoroutineLauncher(1);
        }
        data.add(new DetailSection(2, CalendarUtils.zhiShenTexts.getName(context, lunar.getZhiShen(), language), isWorkday(lunar)));
        if (CalendarUtils.zhiShenTexts == null) {
            CalendarUtils.zhiShenTexts = new CoroutineLauncher(1);
        }
        data.add(new DetailSection(3, CalendarUtils.zhiShenTexts.getDescription(context, lunar.getZhiShen(), language), isWorkday(lunar)));

        // Labels 46 and 21 concatenated onto a fresh builder to head the hourly list.
        String zhiShenAttributed =
                BuilderConcat.concat(new StringBuilder(), CalendarUtils.getLabels().getName(context, 46, this.language), zhishen2);

        data.add(new DetailSection(2, zhiShenAttributed, isWorkday(lunar)));
        // Each hourly heading reads "name: zhi shen", using hourlyGanZhiNames at the same index,
        // so that array must be at least as long as getHourlyZhiShen.
        for (int i = 0; i < lunar.getHourlyZhiShen().size(); i++) {
            if (CalendarUtils.zhiShenTexts == null) {
                CalendarUtils.zhiShenTexts = new CoroutineLauncher(1);
            }
            String hourTitle = this.hourlyGanZhiNames[i] + ": " + CalendarUtils.zhiShenTexts.getName(context, lunar.getHourlyZhiShen().get(i), this.language);
            if (CalendarUtils.zhiShenTexts == null) {
                CalendarUtils.zhiShenTexts = new CoroutineLauncher(1);
            }
            data.add(new DetailSection(hourTitle,
                    3, CalendarUtils.zhiShenTexts.getDescription(context, lunar.getHourlyZhiShen().get(i), this.language), isWorkday(lunar)));

        }

        DayDetailListener listener = this.listener;
        if (listener != null) {
            listener.onDetailsReady(zhishen3, description, data);
        }
    }

    /**
     * Title from label 34, plus a space and label 34 in secondLanguage when bilingual. The only
     * section is the fetus god's name, and the description is label 34's description in the
     * primary language.
     */
    public final void loadFetusGod() {
        String title = CalendarUtils.getLabels().getName(context, 34, language);
        if(this.bilingual) {
            StringBuilder builder = new StringBuilder(title).append(" ");
            title = TitleAppender.appendName(CalendarUtils.getLabels(), context, 34, this.secondLanguage, builder);
        }
        String description = CalendarUtils.getLabels().getDescription(context, 34, language);
        ArrayList<DetailSection> data = new ArrayList<>();
        if (CalendarUtils.fetusGodTexts == null) {
            CalendarUtils.fetusGodTexts = new FetusGodTextTable(0);
        }
        String fetusGodNameStr = CalendarUtils.fetusGodTexts.getName(context, lunar.getFetusGod() , language);


        DetailSection a2 = new DetailSection(2, fetusGodNameStr, isWorkday(lunar));

        data.add(a2);

        DayDetailListener listener = this.listener;
        if (listener != null) {
            listener.onDetailsReady(title, description, data);
        }
    }

    /**
     * Title from label 31, with the same bilingual extension. It sends two sections, the gong fang
     * shou name and then its description, both looked up by the same lunar index.
     */
    public final void loadGongFangShou() {
        String title = CalendarUtils.getLabels().getName(context, 31, language);
        if(this.bilingual) {
            StringBuilder builder = new StringBuilder(title).append(" ");
            title = TitleAppender.appendName(CalendarUtils.getLabels(), context, 31, this.secondLanguage, builder);
        }
        String description = CalendarUtils.getLabels().getDescription(context, 31, language);
        ArrayList<DetailSection> data = new ArrayList<>();

        if (CalendarUtils.gongFangShouTexts == null) {
            CalendarUtils.gongFangShouTexts = new GongFangShouTextTable(0);
        }
        data.add(new DetailSection(2, CalendarUtils.gongFangShouTexts.getName(context, lunar.getGongFangShou() , language), isWorkday(lunar)));
        if (CalendarUtils.gongFangShouTexts == null) {
            CalendarUtils.gongFangShouTexts = new GongFangShouTextTable(0);
        }
        data.add(new DetailSection(3, CalendarUtils.gongFangShouTexts.getDescription(context, lunar.getGongFangShou(), language), isWorkday(lunar)));


        DayDetailListener listener = this.listener;
        if (listener != null) {
            listener.onDetailsReady(title, description, data);
        }
    }

    /**
     * Title from label 36, with the same bilingual extension. It sends four sections: the day
     * stem's name and description, then the day branch's name and description, each looked up in
     * its own table.
     */
    public final void loadDayGanZhi() {
        String title = CalendarUtils.getLabels().getName(context, 36, language);
        if(this.bilingual) {
            StringBuilder builder = new StringBuilder(title).append(" ");
            title = TitleAppender.appendName(CalendarUtils.getLabels(), context, 36, this.secondLanguage, builder);
        }
        String description = CalendarUtils.getLabels().getDescription(context, 36, language);


        ArrayList<DetailSection> data = new ArrayList<>();
        // 当日天干 Heavenly Stem of Day
        if (CalendarUtils.stemTexts == null) {
            CalendarUtils.stemTexts = new StemTextTable();
        }
        data.add(new DetailSection(2, CalendarUtils.stemTexts.getName(context, lunar.getDayGanIndex() , language), isWorkday(lunar)));
        if (CalendarUtils.stemTexts == null) {
            CalendarUtils.stemTexts = new StemTextTable();
        }
        data.add(new DetailSection(3, CalendarUtils.stemTexts.getDescription(context, lunar.getDayGanIndex(), language), isWorkday(lunar)));
        // 当日地支 Earthly Branch of Day
        if (CalendarUtils.branchTexts == null) {
            CalendarUtils.branchTexts = new BranchTextTable();
        }
        data.add(new DetailSection(2, CalendarUtils.branchTexts.getName(context, lunar.getDayZhiIndex() , language), isWorkday(lunar)));
        if (CalendarUtils.branchTexts == null) {
            CalendarUtils.branchTexts = new BranchTextTable();
        }
        data.add(new DetailSection(3, CalendarUtils.branchTexts.getDescription(context, lunar.getDayZhiIndex(), language), isWorkday(lunar)));

        DayDetailListener listener = this.listener;
        if (listener != null) {
            listener.onDetailsReady(title, description, data);
        }
    }

}
