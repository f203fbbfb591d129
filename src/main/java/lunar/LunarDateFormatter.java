package lunar;

import texts.TextTable;

/** Chinese lunar date wording (初一, 正月大, 甲辰年 木龙年 ...) in Chinese, or plain English. */
public final class LunarDateFormatter {
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private LunarDateFormatter() {
    }

    /** 1..30 as 初一 … 初十, 十一 … 十九, 二十, 廿一 … 廿九, 三十; English "Day n". */
    public static String formatDay(int day, String language) {
        if (isEnglish(language)) return "Day " + day;
        if (day <= 10) return "初" + DIGITS[day];
        if (day < 20) return "十" + DIGITS[day - 10];
        if (day == 20) return "二十";
        if (day < 30) return "廿" + DIGITS[day - 20];
        return "三十";
    }

    /**
     * The lunar month (negative for a leap month): e.g. "正", with withMonthWord "正月", with
     * withSize and a known length "正月大" (30 days) or "正月小" (29 days).
     */
    public static String formatMonth(String language, int month, int daysInMonth, boolean withMonthWord, boolean withSize) {
        boolean leap = month < 0;
        int m = Math.abs(month);
        boolean traditional = "zh_tw".equals(TextTable.tableLanguage(language));
        if (isEnglish(language)) {
            String text = (leap ? "Leap Month " : "Month ") + m;
            if (withSize && daysInMonth > 0) text += " (" + daysInMonth + " days)";
            return text;
        }
        String name = MONTHS[m - 1];
        if (traditional && m == 12) name = "臘";
        StringBuilder builder = new StringBuilder();
        if (leap) builder.append(traditional ? "閏" : "闰");
        builder.append(name);
        if (withMonthWord) builder.append("月");
        if (withSize && daysInMonth > 0) builder.append(daysInMonth >= 30 ? "大" : "小");
        return builder.toString();
    }

    /** e.g. "甲辰年 木龙年"; English "Year of the Wood Dragon (甲辰)". */
    public static String formatYear(String yearGanZhi, String element, String zodiac, String language) {
        if (isEnglish(language)) return "Year of the " + element + " " + zodiac + " (" + yearGanZhi + ")";
        return yearGanZhi + "年 " + element + zodiac + "年";
    }

    /** e.g. "甲辰年 木龙年 正月初一 星期六"; English "Year of the Wood Dragon (甲辰), Month 1, Day 1, 星期六". */
    public static String formatSummary(String yearGanZhi, String element, String zodiac, String monthText, String dayText,
                                       String weekday, String language) {
        if (isEnglish(language)) {
            return formatYear(yearGanZhi, element, zodiac, language) + ", " + monthText + ", " + dayText + ", " + weekday;
        }
        return formatYear(yearGanZhi, element, zodiac, language) + " " + monthText + "月" + dayText + " " + weekday;
    }

    private static boolean isEnglish(String language) {
        return "en".equals(TextTable.tableLanguage(language));
    }
}
