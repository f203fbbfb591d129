/*
 * Mutable holder of one date's almanac results. It is filled through its setters and read through
 * its getters, and computes nothing itself. Index fields start at 0, the FiveElements,
 * ZodiacChongSha and GodDirection fields start at null, and each list starts as an empty ArrayList
 * until a setter replaces it. solarTermId starts at −1 and solarTermLunarDate as an empty array.
 */
package com.velrobex.almanac.base.model.yunolunar;

import java.util.ArrayList;
import java.util.List;

/** The almanac (huangli) reading of one date: lunar date, stems and branches, elements, gods, clashes, directions and the day's suitable and unsuitable activities. */
public class YunoLunar {
    /**
     * The civil date is stored exactly as given. Nothing here checks its ranges or whether months
     * count from 0 or 1.
     */
    private int year;
    private int month;
    private int day;
    /**
     * No numbering is enforced here; it is whatever the caller stores.
     */
    private int dayOfWeek;
    /**
     * Held apart from the civil date. Nothing here checks that the two describe the same day.
     */
    private int lunarYear;
    private int lunarMonth;
    private int lunarDayOfMonth;
    /**
     * Stores the lunar month's length, so readers need not work it out again.
     */
    private int daysInLunarMonth;
    private int zodiac;
    /**
     * The separate stem and branch indices for the year, month and day.
     */
    private int yearGanIndex;
    private int yearZhiIndex;
    private int monthGanIndex;
    private int monthZhiIndex;
    private int dayGanIndex;
    private int dayZhiIndex;
    /**
     * The combined pair index for each of year, month and day. It is set on its own, and nothing
     * keeps it consistent with the separate stem and branch indices above.
     */
    private int yearGanZhiIndex;
    private int monthGanZhiIndex;
    private int dayGanZhiIndex;
    /**
     * Each hourly list holds one entry per slot, as filled in by the caller. Nothing ties the
     * lengths of the hourly lists to each other or to any fixed count.
     */
    private List<Integer> hourlyGanZhiIndex = new ArrayList<>();
    /**
     * The year carries two separate element readings, and either one stays null until it is set.
     */
    private FiveElements yearFiveElements;
    private FiveElements yearFiveElementsForZodiac;
    private FiveElements monthFiveElements;
    private FiveElements dayFiveElements;
    private List<FiveElements> hourlyFiveElements = new ArrayList<>();
    /**
     * The day's clash reading. The list on the next line holds the readings for each hour.
     */
    private ZodiacChongSha chongSha;
    private List<ZodiacChongSha> hourlyChongSha = new ArrayList<>();
    /**
     * Plain indices. A value of 0 looks the same as a field that was never set.
     */
    private int horoscope;
    private int fetusGod;
    private int twentyEightStar;
    private int gongFangShou;
    private int twelveGods;
    private int zhiShen;
    private List<Integer> hourlyZhiShen = new ArrayList<>();
    /**
     * Holds boxed Booleans, one per hour slot, in the same order as the other hourly lists the
     * caller fills.
     */
    private List<Boolean> hourlyJiXiong = new ArrayList<>();
    /**
     * Lists of activity indices. An empty list and a list that was never set look the same.
     */
    private List<Integer> yi = new ArrayList<>();
    private List<Integer> ji = new ArrayList<>();
    private List<Integer> jiShenYiQu = new ArrayList<>();
    private List<Integer> xiongShenYiJi = new ArrayList<>();
    /**
     * The day's three god positions. They stay null until set.
     */
    private GodDirection wealthDirection;
    private GodDirection happinessDirection;
    private GodDirection prosperityDirection;
    /**
     * The hourly counterparts of the three day positions, each starting as an empty list.
     */
    private List<GodDirection> hourlyWealthDirection = new ArrayList<>();
    private List<GodDirection> hourlyHappinessDirection = new ArrayList<>();
    private List<GodDirection> hourlyProsperityDirection = new ArrayList<>();
    /**
     * Starts at −1, so it differs from any zero-based id until a setter stores one.
     */
    private int solarTermId = -1;
    /**
     * An empty array, so the getter returns a non-null value even when no setter has run.
     */
    private int[] solarTermLunarDate = new int[0];
    /**
     * Two separate flags, both false until set. Nothing here stops both from being true.
     */
    private boolean todaySolarTerm;
    private boolean tomorrowSolarTerm;

    /**
     * Plain accessors with no checks. A setter stores any value, including null for object and
     * list fields.
     */
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public int getDayOfWeek() { return dayOfWeek; }
    public void setDayOfWeek(int dayOfWeek) { this.dayOfWeek = dayOfWeek; }
    public int getLunarYear() { return lunarYear; }
    public void setLunarYear(int lunarYear) { this.lunarYear = lunarYear; }
    public int getLunarMonth() { return lunarMonth; }
    public void setLunarMonth(int lunarMonth) { this.lunarMonth = lunarMonth; }
    public int getLunarDayOfMonth() { return lunarDayOfMonth; }
    public void setLunarDayOfMonth(int lunarDayOfMonth) { this.lunarDayOfMonth = lunarDayOfMonth; }
    public int getDaysInLunarMonth() { return daysInLunarMonth; }
    public void setDaysInLunarMonth(int daysInLunarMonth) { this.daysInLunarMonth = daysInLunarMonth; }
    public int getZodiac() { return zodiac; }
    public void setZodiac(int zodiac) { this.zodiac = zodiac; }
    public int getYearGanIndex() { return yearGanIndex; }
    public void setYearGanIndex(int yearGanIndex) { this.yearGanIndex = yearGanIndex; }
    public int getYearZhiIndex() { return yearZhiIndex; }
    public void setYearZhiIndex(int yearZhiIndex) { this.yearZhiIndex = yearZhiIndex; }
    public int getMonthGanIndex() { return monthGanIndex; }
    public void setMonthGanIndex(int monthGanIndex) { this.monthGanIndex = monthGanIndex; }
    public int getMonthZhiIndex() { return monthZhiIndex; }
    public void setMonthZhiIndex(int monthZhiIndex) { this.monthZhiIndex = monthZhiIndex; }
    public int getDayGanIndex() { return dayGanIndex; }
    public void setDayGanIndex(int dayGanIndex) { this.dayGanIndex = dayGanIndex; }
    public int getDayZhiIndex() { return dayZhiIndex; }
    public void setDayZhiIndex(int dayZhiIndex) { this.dayZhiIndex = dayZhiIndex; }
    public int getYearGanZhiIndex() { return yearGanZhiIndex; }
    public void setYearGanZhiIndex(int yearGanZhiIndex) { this.yearGanZhiIndex = yearGanZhiIndex; }
    public int getMonthGanZhiIndex() { return monthGanZhiIndex; }
    public void setMonthGanZhiIndex(int monthGanZhiIndex) { this.monthGanZhiIndex = monthGanZhiIndex; }
    public int getDayGanZhiIndex() { return dayGanZhiIndex; }
    public void setDayGanZhiIndex(int dayGanZhiIndex) { this.dayGanZhiIndex = dayGanZhiIndex; }
    /**
     * List getters return the stored list itself, and list setters keep the reference they
     * receive. A change made through either reference therefore shows up on the other.
     */
    public List<Integer> getHourlyGanZhiIndex() { return hourlyGanZhiIndex; }
    public void setHourlyGanZhiIndex(List<Integer> hourlyGanZhiIndex) { this.hourlyGanZhiIndex = hourlyGanZhiIndex; }
    public FiveElements getYearFiveElements() { return yearFiveElements; }
    public void setYearFiveElements(FiveElements yearFiveElements) { this.yearFiveElements = yearFiveElements; }
    public FiveElements getYearFiveElementsForZodiac() { return yearFiveElementsForZodiac; }
    public void setYearFiveElementsForZodiac(FiveElements yearFiveElementsForZodiac) { this.yearFiveElementsForZodiac = yearFiveElementsForZodiac; }
    public FiveElements getMonthFiveElements() { return monthFiveElements; }
    public void setMonthFiveElements(FiveElements monthFiveElements) { this.monthFiveElements = monthFiveElements; }
    public FiveElements getDayFiveElements() { return dayFiveElements; }
    public void setDayFiveElements(FiveElements dayFiveElements) { this.dayFiveElements = dayFiveElements; }
    public List<FiveElements> getHourlyFiveElements() { return hourlyFiveElements; }
    public void setHourlyFiveElements(List<FiveElements> hourlyFiveElements) { this.hourlyFiveElements = hourlyFiveElements; }
    public ZodiacChongSha getChongSha() { return chongSha; }
    public void setChongSha(ZodiacChongSha chongSha) { this.chongSha = chongSha; }
    public List<ZodiacChongSha> getHourlyChongSha() { return hourlyChongSha; }
    public void setHourlyChongSha(List<ZodiacChongSha> hourlyChongSha) { this.hourlyChongSha = hourlyChongSha; }
    public int getHoroscope() { return horoscope; }
    public void setHoroscope(int horoscope) { this.horoscope = horoscope; }
    public int getFetusGod() { return fetusGod; }
    public void setFetusGod(int fetusGod) { this.fetusGod = fetusGod; }
    public int getTwentyEightStar() { return twentyEightStar; }
    public void setTwentyEightStar(int twentyEightStar) { this.twentyEightStar = twentyEightStar; }
    public int getGongFangShou() { return gongFangShou; }
    public void setGongFangShou(int gongFangShou) { this.gongFangShou = gongFangShou; }
    public int getTwelveGods() { return twelveGods; }
    public void setTwelveGods(int twelveGods) { this.twelveGods = twelveGods; }
    public int getZhiShen() { return zhiShen; }
    public void setZhiShen(int zhiShen) { this.zhiShen = zhiShen; }
    public List<Integer> getHourlyZhiShen() { return hourlyZhiShen; }
    public void setHourlyZhiShen(List<Integer> hourlyZhiShen) { this.hourlyZhiShen = hourlyZhiShen; }
    public List<Boolean> getHourlyJiXiong() { return hourlyJiXiong; }
    public void setHourlyJiXiong(List<Boolean> hourlyJiXiong) { this.hourlyJiXiong = hourlyJiXiong; }
    public List<Integer> getYi() { return yi; }
    public void setYi(List<Integer> yi) { this.yi = yi; }
    public List<Integer> getJi() { return ji; }
    public void setJi(List<Integer> ji) { this.ji = ji; }
    public List<Integer> getJiShenYiQu() { return jiShenYiQu; }
    public void setJiShenYiQu(List<Integer> jiShenYiQu) { this.jiShenYiQu = jiShenYiQu; }
    public List<Integer> getXiongShenYiJi() { return xiongShenYiJi; }
    public void setXiongShenYiJi(List<Integer> xiongShenYiJi) { this.xiongShenYiJi = xiongShenYiJi; }
    public GodDirection getWealthDirection() { return wealthDirection; }
    public void setWealthDirection(GodDirection wealthDirection) { this.wealthDirection = wealthDirection; }
    public GodDirection getHappinessDirection() { return happinessDirection; }
    public void setHappinessDirection(GodDirection happinessDirection) { this.happinessDirection = happinessDirection; }
    public GodDirection getProsperityDirection() { return prosperityDirection; }
    public void setProsperityDirection(GodDirection prosperityDirection) { this.prosperityDirection = prosperityDirection; }
    public List<GodDirection> getHourlyWealthDirection() { return hourlyWealthDirection; }
    public void setHourlyWealthDirection(List<GodDirection> hourlyWealthDirection) { this.hourlyWealthDirection = hourlyWealthDirection; }
    public List<GodDirection> getHourlyHappinessDirection() { return hourlyHappinessDirection; }
    public void setHourlyHappinessDirection(List<GodDirection> hourlyHappinessDirection) { this.hourlyHappinessDirection = hourlyHappinessDirection; }
    public List<GodDirection> getHourlyProsperityDirection() { return hourlyProsperityDirection; }
    public void setHourlyProsperityDirection(List<GodDirection> hourlyProsperityDirection) { this.hourlyProsperityDirection = hourlyProsperityDirection; }
    public int getSolarTermId() { return solarTermId; }
    public void setSolarTermId(int solarTermId) { this.solarTermId = solarTermId; }
    /**
     * The array itself is handed out and taken in, so writes to it change this reading.
     */
    public int[] getSolarTermLunarDate() { return solarTermLunarDate; }
    public void setSolarTermLunarDate(int[] solarTermLunarDate) { this.solarTermLunarDate = solarTermLunarDate; }
    public boolean isTodaySolarTerm() { return todaySolarTerm; }
    public void setTodaySolarTerm(boolean todaySolarTerm) { this.todaySolarTerm = todaySolarTerm; }
    public boolean isTomorrowSolarTerm() { return tomorrowSolarTerm; }
    public void setTomorrowSolarTerm(boolean tomorrowSolarTerm) { this.tomorrowSolarTerm = tomorrowSolarTerm; }
}
