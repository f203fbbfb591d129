// Writes the calendar data files that LocalDataCache reads (src/main/assets/calendar_data) for a span of years.
// Lunar months start on the China date of the new moon, solar terms fall on the China date the Sun reaches them.
// Run from the project root (Gson writes the JSON):
//   java -cp <the Gson jar> tools/calendardata/CalendarDataGenerator.java src/main/assets/calendar_data 2026 2027
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormatSymbols;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** Generates per year: cal_year (months and day cells), fest_year, solar_terms, chinese_zodiac, solnolix; and regions with their additional info. */
public final class CalendarDataGenerator {

    /** Festival cultures as the reminder settings group them: 0 national holidays, 1 Chinese festivals. */
    static final int CULTURE_NATIONAL = 0, CULTURE_CHINESE = 1;
    /**
     * The region key attached to each Thai holiday by festivals() and written as the one entry of
     * regions.json; the Chinese festivals carry an empty regionKeys instead.
     */
    static final String REGION_TH = "th";
    /** The lunar calendar and the solar terms are reckoned in China's time zone. */
    static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    /**
     * Position i here pairs with column i of every title table, with labels(), monthTitles() and
     * DAYS_REMARK, so the four must stay in the order en, th, zh_cn, zh_tw.
     */
    static final String[] LOCALES = {"en", "th", "zh_cn", "zh_tw"};

    /**
     * Splitting on the empty string makes each character its own entry; ganZhi() picks a stem with
     * index % 10.
     */
    static final String[] STEMS = "甲乙丙丁戊己庚辛壬癸".split("");
    /**
     * ganZhi() picks a branch with index % 12, so entry 0 pairs with stem 0 at sexagenary index 0.
     */
    static final String[] BRANCHES = "子丑寅卯辰巳午未申酉戌亥".split("");
    /**
     * Kept in branch order so the same index names the animal: (lunar year − 4) mod 12, e.g. 2026
     * gives 2022 mod 12 = 6, the horse, matching the branch of 丙午.
     */
    static final String[] ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪".split("");
    /**
     * Same order as ANIMALS; zodiacMonths() uses the sign number as the index into both.
     */
    static final String[] ANIMALS_EN = {"Rat", "Ox", "Tiger", "Rabbit", "Dragon", "Snake", "Horse", "Goat", "Monkey",
            "Rooster", "Dog", "Pig"};
    /**
     * Indexed by a digit character minus '0', so lunarDate() can spell a year digit by digit, e.g.
     * 2026 as 贰零贰陆.
     */
    static final String[] CAPITAL_DIGITS = "零壹贰叁肆伍陆柒捌玖".split("");
    /**
     * Indexed by lunar month number − 1; leap months reuse the name with 闰 in front
     * (lunarMonthText).
     */
    static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月",
            "冬月", "腊月"};

    /** The 24 solar terms from Minor Cold (285°) on: key, en, ja, ko, vi, zh, zh_tw. */
    static final String[][] TERMS = {
            {"xiaohan", "Minor Cold", "小寒", "소한", "Tiểu hàn", "小寒", "小寒"},
            {"dahan", "Major Cold", "大寒", "대한", "Đại hàn", "大寒", "大寒"},
            {"lichun", "Start of Spring", "立春", "입춘", "Lập xuân", "立春", "立春"},
            {"yushui", "Rain Water", "雨水", "우수", "Vũ thủy", "雨水", "雨水"},
            {"jingzhe", "Awakening of Insects", "啓蟄", "경칩", "Kinh trập", "惊蛰", "驚蟄"},
            {"chunfen", "Spring Equinox", "春分", "춘분", "Xuân phân", "春分", "春分"},
            {"qingming", "Pure Brightness", "清明", "청명", "Thanh minh", "清明", "清明"},
            {"guyu", "Grain Rain", "穀雨", "곡우", "Cốc vũ", "谷雨", "穀雨"},
            {"lixia", "Start of Summer", "立夏", "입하", "Lập hạ", "立夏", "立夏"},
            {"xiaoman", "Grain Full", "小満", "소만", "Tiểu mãn", "小满", "小滿"},
            {"mangzhong", "Grain in Ear", "芒種", "망종", "Mang chủng", "芒种", "芒種"},
            {"xiazhi", "Summer Solstice", "夏至", "하지", "Hạ chí", "夏至", "夏至"},
            {"xiaoshu", "Minor Heat", "小暑", "소서", "Tiểu thử", "小暑", "小暑"},
            {"dashu", "Major Heat", "大暑", "대서", "Đại thử", "大暑", "大暑"},
            {"liqiu", "Start of Autumn", "立秋", "입추", "Lập thu", "立秋", "立秋"},
            {"chushu", "End of Heat", "処暑", "처서", "Xử thử", "处暑", "處暑"},
            {"bailu", "White Dew", "白露", "백로", "Bạch lộ", "白露", "白露"},
            {"qiufen", "Autumn Equinox", "秋分", "추분", "Thu phân", "秋分", "秋分"},
            {"hanlu", "Cold Dew", "寒露", "한로", "Hàn lộ", "寒露", "寒露"},
            {"shuangjiang", "Frost's Descent", "霜降", "상강", "Sương giáng", "霜降", "霜降"},
            {"lidong", "Start of Winter", "立冬", "입동", "Lập đông", "立冬", "立冬"},
            {"xiaoxue", "Minor Snow", "小雪", "소설", "Tiểu tuyết", "小雪", "小雪"},
            {"daxue", "Major Snow", "大雪", "대설", "Đại tuyết", "大雪", "大雪"},
            {"dongzhi", "Winter Solstice", "冬至", "동지", "Đông chí", "冬至", "冬至"},
    };

    /** Chinese festivals on a lunar date (month, day; day 0 is the month's last day): image, en, th, zh_cn, zh_tw. */
    static final Object[][] LUNAR_FESTIVALS = {
            {12, 0, "holiday_chinese_new_year", "Chinese New Year's Eve", "วันส่งท้ายปีเก่าจีน", "除夕", "除夕"},
            {1, 1, "holiday_chinese_new_year", "Chinese New Year", "วันตรุษจีน", "春节", "春節"},
            {1, 15, "chinese_chap_goh_meh", "Lantern Festival", "เทศกาลหยวนเซียว", "元宵节", "元宵節"},
            {5, 5, "chinese_dragon_boat_festival", "Dragon Boat Festival", "เทศกาลไหว้บ๊ะจ่าง", "端午节", "端午節"},
            {7, 7, "chinese_qi_xi_jie", "Qixi Festival", "วันชิกเซ็ก", "七夕", "七夕"},
            {7, 15, "chinese_hungry_ghost_festival_2", "Hungry Ghost Festival", "วันสารทจีน", "中元节", "中元節"},
            {8, 15, "chinese_mid_autumn_festival", "Mid-Autumn Festival", "วันไหว้พระจันทร์", "中秋节", "中秋節"},
            {9, 9, "chinese_double_ninth_festival", "Double Ninth Festival", "เทศกาลฉงหยาง", "重阳节", "重陽節"},
    };

    /** Chinese festivals on a solar term (index in TERMS): image, en, th, zh_cn, zh_tw. */
    static final Object[][] TERM_FESTIVALS = {
            {2, "chinese_lichun", "Start of Spring (Lichun)", "วันลิบชุน", "立春", "立春"},
            {6, "chinese_ching_ming", "Qingming Festival", "วันเช็งเม้ง", "清明节", "清明節"},
            {23, "chinese_winter_solstice", "Winter Solstice Festival", "เทศกาลตังโจ่ย", "冬至", "冬至"},
    };

    /** Thailand's public holidays on fixed dates (month, day): image, en, th, zh_cn, zh_tw. */
    static final Object[][] THAI_HOLIDAYS = {
            {1, 1, "holiday_new_year", "New Year's Day", "วันขึ้นปีใหม่", "元旦", "元旦"},
            {4, 6, "holiday_chakri_memorial_day", "Chakri Memorial Day", "วันจักรี", "却克里王朝纪念日", "卻克里王朝紀念日"},
            {4, 13, "holiday_songkran", "Songkran Festival", "วันสงกรานต์", "宋干节", "宋干節"},
            {4, 14, "holiday_songkran", "Songkran Festival", "วันสงกรานต์", "宋干节", "宋干節"},
            {4, 15, "holiday_songkran", "Songkran Festival", "วันสงกรานต์", "宋干节", "宋干節"},
            {5, 1, "holiday_labour_day", "National Labour Day", "วันแรงงานแห่งชาติ", "劳动节", "勞動節"},
            {5, 4, "holiday_coronation_day", "Coronation Day", "วันฉัตรมงคล", "加冕日", "加冕日"},
            {6, 3, "holiday_queen_suthida_birthday", "Queen Suthida's Birthday", "วันเฉลิมพระชนมพรรษาสมเด็จพระราชินี",
                    "苏提达王后诞辰", "蘇提達王后誕辰"},
            {7, 28, "holiday_vajiralongkorn_birthday", "King Vajiralongkorn's Birthday",
                    "วันเฉลิมพระชนมพรรษาพระบาทสมเด็จพระเจ้าอยู่หัว", "泰王诞辰", "泰王誕辰"},
            {8, 12, "holiday_sirikit_birthday", "Queen Mother's Birthday / Mother's Day", "วันแม่แห่งชาติ", "母亲节", "母親節"},
            {10, 13, "holiday_bhumibol_memorial", "King Bhumibol Memorial Day", "วันนวมินทรมหาราช", "普密蓬国王纪念日",
                    "蒲美蓬國王紀念日"},
            {10, 23, "holiday_chulalongkorn_day", "Chulalongkorn Day", "วันปิยมหาราช", "五世王纪念日", "五世王紀念日"},
            {12, 5, "holiday_bhumibol_birthday", "King Bhumibol's Birthday / Father's Day", "วันพ่อแห่งชาติ", "父亲节", "父親節"},
            {12, 10, "holiday_constitution_day", "Constitution Day", "วันรัฐธรรมนูญ", "宪法日", "憲法日"},
            {12, 31, "holiday_new_year_eve", "New Year's Eve", "วันสิ้นปี", "除夕（新年前夕）", "除夕（新年前夕）"},
    };

    /**
     * Per year the solar terms are worked out first because festivals() needs them, and the one
     * festival list then feeds both cal_year and fest_year; the region files do not depend on the
     * year and are written once after the loop.
     */
    public static void main(String[] args) throws IOException {
        // Arguments are the output folder, then the first and last year; each is optional and
        // falls back to the defaults here.
        Path out = Paths.get(args.length > 0 ? args[0] : "src/main/assets/calendar_data");
        // Integer.parseInt throws NumberFormatException on a non-numeric year, which stops the run
        // before anything is written.
        int first = args.length > 1 ? Integer.parseInt(args[1]) : 2026;
        int last = args.length > 2 ? Integer.parseInt(args[2]) : 2027;
        // Creates any missing parent folders; when first is greater than last the loop runs zero
        // times and only the region files get written.
        Files.createDirectories(out);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        for (int year = first; year <= last; year++) {
            // The map is cached in TERM_CACHE, so the lunar calculations below reuse it rather
            // than solving the Sun's position again.
            Map<LocalDate, Integer> terms = solarTerms(year);
            // The same JsonObject instances go into the day cells and into fest_year; Gson
            // serialises each one wherever it appears.
            List<JsonObject> festDays = festivals(year, terms);
            write(out.resolve("cal_year_" + year + ".json"), gson.toJson(calYear(year, festDays)));
            JsonObject festYear = new JsonObject();
            festYear.addProperty("year", year);
            JsonArray fests = new JsonArray();
            festDays.forEach(fests::add);
            festYear.add("festDays", fests);
            write(out.resolve("fest_year_" + year + ".json"), gson.toJson(festYear));
            // CalendarDataFiles.solarTerms() later reads this file back and turns each term object
            // into a JSON text for the server.
            write(out.resolve("solar_terms_" + year + ".json"), gson.toJson(solarTermList(terms)));
            write(out.resolve("chinese_zodiac_" + year + ".json"), gson.toJson(zodiacMonths(year)));
            // solnoLix() gathers the festivals of the neighbouring years as well, so it builds its
            // own holiday map instead of using festDays.
            write(out.resolve("solnolix_" + year + ".json"), gson.toJson(solnoLix(year)));
        }
        // The single region; its key must equal REGION_TH so the holidays' regionKeys point at it.
        JsonObject thailand = new JsonObject();
        thailand.addProperty("regionKey", REGION_TH);
        thailand.add("regionLabels", labels("Thailand", "ประเทศไทย", "泰国", "泰國"));
        JsonArray regions = new JsonArray();
        regions.add(thailand);
        write(out.resolve("regions.json"), gson.toJson(regions));
        // The region's additional information (RegionAdditionalInfo): a title and its regions with their zones.
        JsonObject zone = new JsonObject();
        zone.addProperty("name", "Thailand");
        JsonArray zones = new JsonArray();
        zones.add(zone);
        JsonObject region = new JsonObject();
        region.addProperty("name", "Thailand");
        region.add("zones", zones);
        JsonArray infoRegions = new JsonArray();
        infoRegions.add(region);
        // Nesting is title → regions → zones, each level named Thailand, with one entry at each
        // level.
        JsonObject info = new JsonObject();
        info.addProperty("name", "Thailand");
        info.add("regions", infoRegions);
        write(out.resolve("region_additional_info.json"), gson.toJson(info));
    }

    /**
     * Replaces any existing file; the printed figure is String.length(), i.e. UTF-16 units, not
     * the UTF-8 byte count.
     */
    static void write(Path file, String json) throws IOException {
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
        System.out.println(file + ": " + json.length() + " chars");
    }

    // ---- the year's months and cells ----

    static JsonObject calYear(int year, List<JsonObject> festDays) {
        // Twelve months, each with one cell per day of the month in order, with no padding cells
        // for the days of the week before the first.
        JsonArray months = new JsonArray();
        for (int month = 1; month <= 12; month++) {
            LocalDate firstDay = LocalDate.of(year, month, 1);
            JsonArray cells = new JsonArray();
            // The loop ends once plusDays crosses into the next month, so 28 to 31 cells are made
            // without asking for the month's length.
            for (LocalDate d = firstDay; d.getMonthValue() == month; d = d.plusDays(1)) {
                List<JsonObject> fests = new ArrayList<>();
                // Every festival of the year is checked for every day, matching on month and day
                // only; that is enough because festDays holds only this year's days.
                for (JsonObject f : festDays) {
                    if (f.get("month").getAsInt() == month && f.get("day").getAsInt() == d.getDayOfMonth()) fests.add(f);
                }
                cells.add(cell(d, fests));
            }
            JsonObject calMonth = new JsonObject();
            calMonth.addProperty("year", year);
            calMonth.addProperty("month", month);
            calMonth.add("monthTitles", monthTitles(month));
            // The label covers the lunar months of the first and last day of the Gregorian month.
            calMonth.addProperty("chineseLunarLabel", lunarMonthLabel(firstDay, firstDay.plusMonths(1).minusDays(1)));
            calMonth.add("calCells", cells);
            months.add(calMonth);
        }
        JsonObject calYear = new JsonObject();
        calYear.addProperty("year", year);
        calYear.add("calMonths", months);
        return calYear;
    }

    static JsonObject cell(LocalDate date, List<JsonObject> fests) {
        // Maps ISO Monday 1 … Sunday 7 onto Sunday 1 … Saturday 7: Sunday 7 % 7 + 1 = 1, Monday 1
        // % 7 + 1 = 2, Saturday 6 % 7 + 1 = 7.
        int dayOfWeek = date.getDayOfWeek().getValue() % 7 + 1; // java.util.Calendar numbering: Sunday 1 … Saturday 7
        // Only festivals marked isPublicHoliday count, which in festivals() are only the Thai
        // holidays.
        long holidays = fests.stream().filter(f -> f.get("isPublicHoliday").getAsBoolean()).count();
        JsonObject cell = new JsonObject();
        // Holidays outrank weekends: two or more public holidays give 5, one gives 4, then Sunday
        // 3, Saturday 2, any other day 1; a Songkran day on a Saturday is type 4.
        cell.addProperty("type", holidays >= 2 ? 5 : holidays == 1 ? 4
                : date.getDayOfWeek() == DayOfWeek.SUNDAY ? 3 : date.getDayOfWeek() == DayOfWeek.SATURDAY ? 2 : 1);
        cell.addProperty("year", date.getYear());
        cell.addProperty("month", date.getMonthValue());
        cell.addProperty("day", date.getDayOfMonth());
        cell.addProperty("dayOfWeek", dayOfWeek);
        cell.add("chineseLunarDate", lunarDate(date));
        JsonArray festArray = new JsonArray();
        fests.forEach(festArray::add);
        cell.add("festDays", festArray);
        return cell;
    }

    /**
     * Month names come from the running JDK's locale data; the language tags use hyphens while
     * LOCALES uses underscores, so the two arrays are paired by index.
     */
    static JsonArray monthTitles(int month) {
        JsonArray titles = new JsonArray();
        String[] tags = {"en", "th", "zh-CN", "zh-TW"};
        for (int i = 0; i < LOCALES.length; i++) {
            // getMonths() is zero-based, hence month − 1.
            String name = new DateFormatSymbols(Locale.forLanguageTag(tags[i])).getMonths()[month - 1];
            titles.add(label(LOCALES[i], name));
        }
        return titles;
    }

    // ---- lunar dates ----

    /** The lunar date of a day: month 1-12, day, leap flag, days in the month and the Gregorian year the lunar year began in. */
    record Lunar(int month, int day, boolean leap, int monthLength, int year) {
    }

    /** A lunar month: its first day (a new-moon day in China), number, leap flag and the Gregorian year its lunar year began in. */
    record LunarMonth(LocalDate start, int number, boolean leap, int year) {
    }

    /**
     * Holds one list per year for sui(); the lambda that fills it calls only solarTerms and the
     * new-moon helpers, never sui() itself, so the map is not changed while computeIfAbsent is
     * running on it.
     */
    static final Map<Integer, List<LunarMonth>> SUI_CACHE = new TreeMap<>();

    /**
     * Joins the months of sui(y) and sui(y + 1); sui(y) starts with the month holding the winter
     * solstice of y − 1, so each day of year y falls in the joined list.
     */
    static Lunar lunar(LocalDate date) {
        int y = date.getYear();
        // A copy is made so addAll does not alter the cached list.
        List<LunarMonth> months = new ArrayList<>(sui(y));
        months.addAll(sui(y + 1));
        // Walks back from the next-to-last month, since a month's length is the gap to the start
        // of its successor and the last month has none.
        for (int i = months.size() - 2; i >= 0; i--) {
            LunarMonth m = months.get(i);
            if (!m.start().isAfter(date)) {
                // Successive new-moon days are 29 or 30 days apart, so this is the month length
                // used for 大/小 and for day 0 festivals.
                int length = (int) (months.get(i + 1).start().toEpochDay() - m.start().toEpochDay());
                // The day counts from 1 on the new-moon day itself, e.g. a date three days after
                // the start is day 4.
                return new Lunar(m.number(), (int) (date.toEpochDay() - m.start().toEpochDay()) + 1, m.leap(), length, m.year());
            }
        }
        // Reached only when the date lies before the first month start of sui(y).
        throw new IllegalStateException("no lunar month for " + date);
    }

    /**
     * The months from the eleventh month of the year before (the one holding that winter solstice) up to the eleventh
     * month of [year]. When 13 months lie between the two, the first one holding no major term (a multiple of 30°)
     * is the leap month and repeats the number before it.
     */
    static List<LunarMonth> sui(int year) {
        return SUI_CACHE.computeIfAbsent(year, y -> {
            // Term 23 is the winter solstice, so the month starting on the new moon on or before
            // it holds the solstice and is numbered 11.
            LocalDate start = newMoonOnOrBefore(termDate(y - 1, 23));
            LocalDate end = newMoonOnOrBefore(termDate(y, 23));
            List<LocalDate> starts = new ArrayList<>();
            // nextNewMoon gives the first new-moon day after d, so the list is each month start
            // from start up to but not including end.
            for (LocalDate d = start; d.isBefore(end); d = nextNewMoon(d)) starts.add(d);
            // end is appended so the last month has a successor; it is also the first start of
            // sui(year + 1), so the lists join without a gap or overlap.
            starts.add(end);
            // Fourteen starts bound thirteen months, one more than the twelve numbers can hold, so
            // one month must be a leap month.
            boolean leapYear = starts.size() == 14;
            List<LunarMonth> months = new ArrayList<>();
            // Month 0 keeps number 11 and the lunar year y − 1; numbering advances from the second
            // month on.
            int number = 11;
            boolean leapDone = false;
            int lunarYear = y - 1;
            for (int i = 0; i < starts.size() - 1; i++) {
                // Only the first month after the first start with no major term becomes the leap
                // month; leapDone keeps any later such month ordinary.
                boolean leap = leapYear && !leapDone && i > 0 && !holdsMajorTerm(starts.get(i), starts.get(i + 1));
                if (leap) {
                    leapDone = true;
                } else if (i > 0) {
                    // Wraps 12 to 1: a plain span reads 11, 12, 1 … 10, twelve months.
                    number = number % 12 + 1;
                    // Reaching month 1 begins the new lunar year, so this and all later months
                    // carry year y.
                    if (number == 1) lunarYear = y;
                }
                months.add(new LunarMonth(starts.get(i), number, leap, lunarYear));
            }
            return months;
        });
    }

    /**
     * Linear search of the year's map for the date whose value is the term index; it throws when
     * no entry has that index.
     */
    static LocalDate termDate(int year, int term) {
        for (Map.Entry<LocalDate, Integer> e : solarTerms(year).entrySet()) if (e.getValue() == term) return e.getKey();
        throw new IllegalStateException();
    }

    /**
     * Checks the terms of each calendar year the span touches, because a month can start in
     * December and end in January.
     */
    static boolean holdsMajorTerm(LocalDate from, LocalDate until) {
        for (int y = from.getYear(); y <= until.getYear(); y++) {
            for (Map.Entry<LocalDate, Integer> e : solarTerms(y).entrySet()) {
                // the major terms are the odd indexes from Minor Cold (Major Cold 300°, Rain Water 330° …)
                if (e.getValue() % 2 == 1 && !e.getKey().isBefore(from) && e.getKey().isBefore(until)) return true;
            }
        }
        // No major term on any day from from up to but not including until.
        return false;
    }

    /** The China date of the new moon with lunation number k (k 0 is the new moon of 6 Jan 2000). */
    static LocalDate newMoonDate(long k) {
        // Takes off the same 69 s as solarTerms, turning the newMoon() moment into one on the UT
        // scale.
        double jdUt = newMoon(k) - 69.0 / 86400;
        // JD 2440587.5 is the Unix epoch, so (JD − 2440587.5) days times 86,400,000 gives epoch
        // milliseconds, then the China calendar date.
        return Instant.ofEpochMilli(Math.round((jdUt - 2440587.5) * 86400000.0)).atZone(CHINA).toLocalDate();
    }

    /**
     * Rounds the days since the k 0 new moon, divided by the mean lunation of about 29.53 days, to
     * the nearest lunation number; a date 59 days after it gives about 2.
     */
    static long lunationNear(LocalDate date) {
        return Math.round((julianDay(date) - 2451550.09766) / 29.530588861);
    }

    /**
     * Starts one lunation above the estimate so the walk begins after the date, then steps down
     * until a new moon is not after it: the latest new-moon day on or before the date.
     */
    static LocalDate newMoonOnOrBefore(LocalDate date) {
        long k = lunationNear(date) + 1;
        while (newMoonDate(k).isAfter(date)) k--;
        return newMoonDate(k);
    }

    /**
     * Starts one lunation below and steps up until a new moon falls strictly after the date, so
     * passing a new-moon day yields the next one.
     */
    static LocalDate nextNewMoon(LocalDate date) {
        long k = lunationNear(date) - 1;
        while (!newMoonDate(k).isAfter(date)) k++;
        return newMoonDate(k);
    }

    /**
     * Takes degrees, as every angle in newMoon() is kept in degrees.
     */
    static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    /** The moment (JDE) of the new moon with lunation number k (Meeus, Astronomical Algorithms ch. 49). */
    static double newMoon(double k) {
        // Every term below is a polynomial in k or t, so k may be any lunation number, negative
        // for earlier moons.
        double t = k / 1236.85, t2 = t * t, t3 = t2 * t, t4 = t3 * t;
        // The mean new moon, before the periodic corrections summed into c.
        double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * t2 - 0.000000150 * t3 + 0.00000000073 * t4;
        // Scales the terms containing m once per m and twice (e * e) for the 2m term.
        double e = 1 - 0.002516 * t - 0.0000074 * t2;
        double m = 2.5534 + 29.10535670 * k - 0.0000014 * t2 - 0.00000011 * t3;
        double mp = 201.5643 + 385.81693528 * k + 0.0107582 * t2 + 0.00001238 * t3 - 0.000000058 * t4;
        double f = 160.7108 + 390.67050284 * k - 0.0016118 * t2 - 0.00000227 * t3 + 0.000000011 * t4;
        double om = 124.7746 - 1.56375588 * k + 0.0020672 * t2 + 0.00000215 * t3;
        // Sum of periodic corrections in days, each a coefficient times the sine of a mix of the
        // angles above.
        double c = -0.40720 * sin(mp) + 0.17241 * e * sin(m) + 0.01608 * sin(2 * mp) + 0.01039 * sin(2 * f)
                + 0.00739 * e * sin(mp - m) - 0.00514 * e * sin(mp + m) + 0.00208 * e * e * sin(2 * m)
                - 0.00111 * sin(mp - 2 * f) - 0.00057 * sin(mp + 2 * f) + 0.00056 * e * sin(2 * mp + m)
                - 0.00042 * sin(3 * mp) + 0.00042 * e * sin(m + 2 * f) + 0.00038 * e * sin(m - 2 * f)
                - 0.00024 * e * sin(2 * mp - m) - 0.00017 * sin(om) - 0.00007 * sin(mp + 2 * m)
                + 0.00004 * sin(2 * mp - 2 * f) + 0.00004 * sin(3 * m) + 0.00003 * sin(mp + m - 2 * f)
                + 0.00003 * sin(2 * mp + 2 * f) - 0.00003 * sin(mp + m + 2 * f) + 0.00003 * sin(mp - m + 2 * f)
                - 0.00002 * sin(mp - m - 2 * f) - 0.00002 * sin(3 * mp + m) + 0.00002 * sin(4 * mp);
        // Fourteen more angles; each pairs by position with an entry of coefficients.
        double[] a = {299.77 + 0.107408 * k - 0.009173 * t2, 251.88 + 0.016321 * k, 251.83 + 26.651886 * k,
                349.42 + 36.412478 * k, 84.66 + 18.206239 * k, 141.74 + 53.303771 * k, 207.14 + 2.453732 * k,
                154.84 + 7.306860 * k, 34.52 + 27.261239 * k, 207.19 + 0.121824 * k, 291.34 + 1.844379 * k,
                161.72 + 24.198154 * k, 239.56 + 25.513099 * k, 331.55 + 3.592518 * k};
        // Must keep the same length and order as a, since the loop indexes both with i.
        double[] coefficients = {0.000325, 0.000165, 0.000164, 0.000126, 0.000110, 0.000062, 0.000060, 0.000056,
                0.000047, 0.000042, 0.000040, 0.000037, 0.000035, 0.000023};
        for (int i = 0; i < a.length; i++) c += coefficients[i] * sin(a[i]);
        // The result is still on the dynamical-time scale; newMoonDate subtracts ΔT.
        return jde + c;
    }

    /**
     * Day 1 gives 初一, 10 初十, 15 十五, 20 二十, 23 廿三, and 30 (or anything above 29) 三十.
     */
    static String lunarDayText(int day) {
        String[] digits = "一二三四五六七八九十".split("");
        if (day <= 10) return "初" + digits[day - 1];
        if (day < 20) return "十" + digits[day - 11];
        if (day == 20) return "二十";
        if (day < 30) return "廿" + digits[day - 21];
        return "三十";
    }

    /**
     * A leap fourth month reads 闰四月.
     */
    static String lunarMonthText(Lunar l) {
        return (l.leap() ? "闰" : "") + LUNAR_MONTHS[l.month() - 1];
    }

    /**
     * floorMod keeps negative indexes in 0–59; the stem is i % 10 and the branch i % 12, e.g. 2026
     * − 4 = 2022 → 42 → 丙午.
     */
    static String ganZhi(int index) {
        int i = Math.floorMod(index, 60);
        return STEMS[i % 10] + BRANCHES[i % 12];
    }

    /**
     * The year parts use the Gregorian year the lunar year began in, so days before the lunar new
     * year keep the old year's animal and pillar.
     */
    static JsonObject lunarDate(LocalDate date) {
        Lunar l = lunar(date);
        String animal = ANIMALS[Math.floorMod(l.year() - 4, 12)];
        String complexYear = ganZhi(l.year() - 4) + "年";
        String complexYearWithAnimal = ganZhi(l.year() - 4) + "(" + animal + ")年";
        String complexMonth = ganZhi(monthPillar(date)) + "月";
        // 23 Mar 2023 was a gengchen (庚辰, 16th) day of the sexagenary cycle.
        String complexDay = ganZhi(16 + (int) (date.toEpochDay() - LocalDate.of(2023, 3, 23).toEpochDay())) + "日";
        StringBuilder capitalYear = new StringBuilder();
        // Spells the Gregorian year the lunar year began in, digit by digit.
        for (char c : String.valueOf(l.year()).toCharArray()) capitalYear.append(CAPITAL_DIGITS[c - '0']);

        JsonObject o = new JsonObject();
        o.addProperty("year", "农历(" + animal + ")" + capitalYear + "年");
        o.addProperty("month", lunarMonthText(l));
        // 大 for a 30-day month, 小 for a 29-day one.
        o.addProperty("monthWithSize", lunarMonthText(l) + (l.monthLength() == 30 ? "大" : "小"));
        o.addProperty("day", lunarDayText(l.day()));
        o.addProperty("displayText", lunarMonthText(l) + lunarDayText(l.day()));
        // Numeric form such as 8.15, or 闰4.15 for a leap month.
        o.addProperty("thailandStyleDisplayText", (l.leap() ? "闰" : "") + l.month() + "." + l.day());
        o.addProperty("complexYear", complexYear);
        o.addProperty("complexYearWithAnimal", complexYearWithAnimal);
        o.addProperty("complexMonth", complexMonth);
        o.addProperty("complexDay", complexDay);
        o.addProperty("complexDisplayText", complexYear + complexMonth + complexDay);
        o.addProperty("complexDisplayTextWithAnimal", complexYearWithAnimal + complexMonth + complexDay);
        o.addProperty("intLunarMonth", l.month());
        o.addProperty("intLunarDayOfMonth", l.day());
        return o;
    }

    /** "乙巳年腊月 - 丙午年正月" or "丙午年正月 - 二月": the lunar months a Gregorian month spans. */
    static String lunarMonthLabel(LocalDate first, LocalDate last) {
        // a and b are the lunar dates of the first and last day of the Gregorian month.
        Lunar a = lunar(first), b = lunar(last);
        String start = ganZhi(a.year() - 4) + "年" + lunarMonthText(a);
        // Across a lunar new year both ends carry their sexagenary year.
        if (a.year() != b.year()) return start + " - " + ganZhi(b.year() - 4) + "年" + lunarMonthText(b);
        // A single lunar month gives one name; a leap month and its namesake count as different
        // months.
        return a.month() == b.month() && a.leap() == b.leap() ? start : start + " - " + lunarMonthText(b);
    }

    /**
     * The sexagenary index of the solar month of a day: months start on the twelve "jie" terms (Start of Spring opens
     * the tiger month). The rabbit month of 2023 was yimao (乙卯, 51st).
     */
    static int monthPillar(LocalDate date) {
        // Takes the latest jie on or before the date, looking in the year before too so that days
        // in early January before Minor Cold fall in the month opened by Major Snow.
        LocalDate best = null;
        int bestIndex = 0;
        for (int y = date.getYear() - 1; y <= date.getYear(); y++) {
            for (Map.Entry<LocalDate, Integer> e : solarTerms(y).entrySet()) {
                int term = e.getValue();
                if (term % 2 != 0 || e.getKey().isAfter(date)) continue; // even indexes from Minor Cold are the jie
                if (best == null || e.getKey().isAfter(best)) {
                    best = e.getKey();
                    // Minor Cold (0) gives floorMod(−1, 12) = 11, Start of Spring (2) gives 0,
                    // Awakening of Insects (4) gives 1.
                    int k = Math.floorMod(term / 2 - 1, 12); // 0 tiger month (Start of Spring) … 11 ox month (Minor Cold)
                    // The ox month starts in January but belongs to the solar year that began with
                    // the previous Start of Spring.
                    int solarYear = e.getKey().getYear() - (k == 11 ? 1 : 0);
                    // Counts months from the 2023 rabbit month (k 1, index 51): the 2026 tiger
                    // month is 51 + 36 − 1 = 86, which ganZhi reduces to 26, 庚寅.
                    bestIndex = 51 + (solarYear - 2023) * 12 + (k - 1);
                }
            }
        }
        // Every date has a jie somewhere in its own or the previous year, so bestIndex is set by
        // the loop.
        return bestIndex;
    }

    // ---- solar terms ----

    static final Map<Integer, Map<LocalDate, Integer>> TERM_CACHE = new TreeMap<>();

    /** The China dates of a Gregorian year's 24 terms, valued by their index in TERMS. */
    static Map<LocalDate, Integer> solarTerms(int year) {
        // The TreeMap keys the terms by date, so termDate, holdsMajorTerm and solarTermList see
        // them in calendar order.
        return TERM_CACHE.computeIfAbsent(year, y -> {
            Map<LocalDate, Integer> terms = new TreeMap<>();
            // Starting three days before the year, the first search begins nine days into it, near
            // Minor Cold.
            double jde = julianDay(LocalDate.of(y, 1, 1)) - 3;
            for (int i = 0; i < TERMS.length; i++) {
                // i 0 targets 285°, i 23 targets (285 + 345) % 360 = 270°, the winter solstice.
                double target = (285 + 15 * i) % 360;
                // Terms lie about 15 days apart, so 12 days after the last one is near enough for
                // sunTime to converge on the right crossing.
                jde = sunTime(target, jde + 12);
                double jdUt = jde - 69.0 / 86400; // TT to UT (ΔT about 69 s in the 2020s)
                // Converts to epoch milliseconds as in newMoonDate, then to the China date used as
                // the key.
                long ms = Math.round((jdUt - 2440587.5) * 86400000.0);
                terms.put(Instant.ofEpochMilli(ms).atZone(CHINA).toLocalDate(), i);
            }
            return terms;
        });
    }

    /**
     * The Julian day of the date's midnight UTC; Julian days start at noon, hence the .5.
     */
    static double julianDay(LocalDate date) {
        return date.toEpochDay() + 2440587.5;
    }

    /** The apparent longitude of the Sun in degrees (Meeus, Astronomical Algorithms ch. 25, about 0.01°). */
    static double sunLongitude(double jde) {
        // t counts 36525-day centuries from JD 2451545.0.
        double t = (jde - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        // Java's % can be negative, so 360 is added and % taken again to land in 0–360.
        return ((l0 + c - 0.00569 - 0.00478 * Math.sin(omega)) % 360 + 360) % 360;
    }

    /** The moment (JDE) near [guess] when the Sun reaches [longitude]. */
    static double sunTime(double longitude, double guess) {
        // Steps toward the target longitude: the gap is wrapped to −180…180 degrees and turned
        // into days at 365.2422/360 days per degree, so a 1° gap moves about 1.01 days.
        double jde = guess;
        for (int i = 0; i < 50; i++) {
            double diff = ((longitude - sunLongitude(jde)) % 360 + 540) % 360 - 180;
            jde += diff * 365.2422 / 360;
            // Stops once the gap is below 1e-7°, or after 50 steps at most.
            if (Math.abs(diff) < 1e-7) break;
        }
        return jde;
    }

    /**
     * Objects come out in date order; the date is written day-month-year, zero-padded.
     */
    static JsonArray solarTermList(Map<LocalDate, Integer> terms) {
        JsonArray list = new JsonArray();
        for (Map.Entry<LocalDate, Integer> e : terms.entrySet()) {
            String[] t = TERMS[e.getValue()];
            JsonObject o = new JsonObject();
            LocalDate d = e.getKey();
            o.addProperty("date", String.format("%02d-%02d-%04d", d.getDayOfMonth(), d.getMonthValue(), d.getYear()));
            o.addProperty("en", t[1]);
            o.addProperty("ja", t[2]);
            o.addProperty("key", t[0]);
            o.addProperty("ko", t[3]);
            o.addProperty("vi", t[4]);
            o.addProperty("zh", t[5]);
            o.addProperty("zh_tw", t[6]);
            list.add(o);
        }
        return list;
    }

    // ---- festivals ----

    static List<JsonObject> festivals(int year, Map<LocalDate, Integer> terms) {
        // Goes through every day of the Gregorian year and checks all three festival tables
        // against it.
        List<JsonObject> fests = new ArrayList<>();
        for (LocalDate d = LocalDate.of(year, 1, 1); d.getYear() == year; d = d.plusDays(1)) {
            Lunar l = lunar(d);
            for (Object[] f : LUNAR_FESTIVALS) {
                // Day 0 means the month's last day, so New Year's Eve falls on day 29 or 30 of the
                // twelfth month.
                int day = (Integer) f[1] == 0 ? l.monthLength() : (Integer) f[1];
                // Leap months are skipped, so a leap fifth month does not repeat the Dragon Boat
                // Festival.
                if (!l.leap() && l.month() == (Integer) f[0] && l.day() == day) {
                    fests.add(fest(d, CULTURE_CHINESE, f, 2, false, ""));
                }
            }
            // null on days without a term; the Integer compares with equals against the boxed
            // index in the table.
            Integer term = terms.get(d);
            for (Object[] f : TERM_FESTIVALS) {
                // Term festival rows hold one number in front of the image, so their fields start
                // at column 1 rather than 2.
                if (term != null && term.equals(f[0])) fests.add(fest(d, CULTURE_CHINESE, f, 1, false, ""));
            }
            for (Object[] f : THAI_HOLIDAYS) {
                if (d.getMonthValue() == (Integer) f[0] && d.getDayOfMonth() == (Integer) f[1]) {
                    // Only the Thai rows are marked holidays and tied to a region.
                    fests.add(fest(d, CULTURE_NATIONAL, f, 2, true, REGION_TH));
                }
            }
        }
        return fests;
    }

    /** A festival of a day; row[from] is its image, then its titles in en, th, zh_cn and zh_tw. */
    static JsonObject fest(LocalDate d, int culture, Object[] row, int from, boolean holiday, String regionKeys) {
        // The month and day fields are what calYear() uses to place the festival in its cell.
        JsonObject o = new JsonObject();
        o.addProperty("year", d.getYear());
        o.addProperty("month", d.getMonthValue());
        o.addProperty("day", d.getDayOfMonth());
        o.addProperty("culture", culture);
        o.add("festLabels", labels((String) row[from + 1], (String) row[from + 2], (String) row[from + 3], (String) row[from + 4]));
        o.addProperty("imageName", (String) row[from]);
        // Both holiday flags take the same value; cell() and solnoLix() read isPublicHoliday.
        o.addProperty("isNationalHoliday", holiday);
        o.addProperty("isPublicHoliday", holiday);
        o.addProperty("isOptionalHoliday", false);
        o.addProperty("isVisible", true);
        o.addProperty("regionKeys", regionKeys);
        o.addProperty("optionalRegionKeys", "");
        return o;
    }

    /**
     * Needs at least one title per locale; missing ones throw ArrayIndexOutOfBoundsException and
     * any extra are ignored.
     */
    static JsonArray labels(String... titles) {
        JsonArray labels = new JsonArray();
        for (int i = 0; i < LOCALES.length; i++) labels.add(label(LOCALES[i], titles[i]));
        return labels;
    }

    static JsonObject label(String locale, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("localeName", locale);
        o.addProperty("title", title);
        return o;
    }

    // ---- long weekends ----

    /** "N days" in en, th, zh_cn and zh_tw. */
    static final String[] DAYS_REMARK = {"%d days", "%d วัน", "%d天", "%d天"};

    /**
     * The long weekends of a year in each language (SolnoLixLocalisedData): runs of three or more days off, the weekends
     * joined with the public holidays, that hold a public holiday, listed under the month they start in. Day types:
     * 0 holiday, 1 weekend; days of week in Calendar numbering (Sunday 1).
     */
    static JsonObject solnoLix(int year) {
        // Maps each public-holiday date to its festivals; the years on either side are included so
        // a run crossing the new year sees all its holidays.
        Map<LocalDate, List<JsonObject>> holidays = new TreeMap<>();
        for (int y = year - 1; y <= year + 1; y++) {
            for (JsonObject f : festivals(y, solarTerms(y))) {
                if (!f.get("isPublicHoliday").getAsBoolean()) continue;
                LocalDate d = LocalDate.of(y, f.get("month").getAsInt(), f.get("day").getAsInt());
                // A date may hold several holidays, so each date keeps a list.
                holidays.computeIfAbsent(d, k -> new ArrayList<>()).add(f);
            }
        }
        List<List<LocalDate>> runs = new ArrayList<>();
        LocalDate d = LocalDate.of(year, 1, 1);
        while (isDayOff(d.minusDays(1), holidays)) d = d.minusDays(1);
        List<LocalDate> run = new ArrayList<>();
        // Keeps going past the year's end while a run is open, so a run begun in late December is
        // counted in full.
        for (; d.getYear() <= year || !run.isEmpty(); d = d.plusDays(1)) {
            if (isDayOff(d, holidays)) {
                run.add(d);
                continue;
            }
            // Weekend days alone give at most two days, so a holiday is required as well as the
            // length.
            boolean hasHoliday = run.stream().anyMatch(holidays::containsKey);
            // A Friday holiday plus the weekend makes three days and is kept; runs that start in
            // another year are left to that year's file.
            if (run.size() >= 3 && hasHoliday && run.get(0).getYear() == year) runs.add(run);
            run = new ArrayList<>();
        }
        JsonArray data = new JsonArray();
        // One set of months per locale, using column i of the labels.
        for (int i = 0; i < LOCALES.length; i++) {
            JsonArray months = new JsonArray();
            for (int m = 1; m <= 12; m++) {
                JsonArray longWeekends = new JsonArray();
                for (List<LocalDate> r : runs) {
                    if (r.get(0).getMonthValue() != m) continue;
                    List<String> names = new ArrayList<>();
                    JsonArray days = new JsonArray();
                    for (LocalDate day : r) {
                        for (JsonObject f : holidays.getOrDefault(day, List.of())) {
                            String name = f.getAsJsonArray("festLabels").get(i).getAsJsonObject().get("title").getAsString();
                            // A name is taken once per run, so three Songkran days give one
                            // Songkran.
                            if (!names.contains(name)) names.add(name);
                        }
                        JsonObject o = new JsonObject();
                        o.addProperty("day", day.getDayOfMonth());
                        o.addProperty("dayOfWeek", day.getDayOfWeek().getValue() % 7 + 1);
                        // A holiday on a weekend day is typed as a holiday.
                        o.addProperty("type", holidays.containsKey(day) ? 0 : 1);
                        days.add(o);
                    }
                    JsonObject longWeekend = new JsonObject();
                    longWeekend.addProperty("holidayName", String.join(" / ", names));
                    // Formats the run length, e.g. "4 days" in English.
                    longWeekend.addProperty("remarks", String.format(DAYS_REMARK[i], r.size()));
                    longWeekend.add("solnoLixDayArrayList", days);
                    longWeekends.add(longWeekend);
                }
                JsonObject month = new JsonObject();
                // monthTitles is built again for each month and locale, and title i is taken.
                month.addProperty("monthTitle", monthTitles(m).get(i).getAsJsonObject().get("title").getAsString());
                month.add("longWeekends", longWeekends);
                months.add(month);
            }
            JsonObject yearData = new JsonObject();
            yearData.addProperty("year", year);
            yearData.add("solnoLixMonths", months);
            JsonObject localised = new JsonObject();
            localised.addProperty("localeName", LOCALES[i]);
            localised.add("data", yearData);
            data.add(localised);
        }
        JsonObject result = new JsonObject();
        result.add("solnoLixData", data);
        return result;
    }

    /**
     * Saturdays, Sundays and the public holidays of the map count as days off.
     */
    static boolean isDayOff(LocalDate d, Map<LocalDate, List<JsonObject>> holidays) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY || holidays.containsKey(d);
    }

    // ---- zodiac ----

    /**
     * The twelve signs for each month: the sign of the lunar year in force at the month's end is this year's; birth
     * years are the latest year up to [year] with the sign (by the lunar year begun in it) and the five before, twelve
     * apart, with their ages counting the birth year as one.
     */
    static JsonArray zodiacMonths(int year) {
        JsonArray months = new JsonArray();
        // The sign of the Gregorian year, used for the birth years and ages; 2026 gives 6, the
        // horse.
        int yearBranch = Math.floorMod(year - 4, 12);
        for (int month = 1; month <= 12; month++) {
            LocalDate end = LocalDate.of(year, month, 1).plusMonths(1).minusDays(1);
            // Taken from the lunar year of the month's last day, so months ending before the lunar
            // new year mark the previous year's sign.
            int thisYearSign = Math.floorMod(lunar(end).year() - 4, 12);
            JsonArray signs = new JsonArray();
            for (int sign = 0; sign < 12; sign++) {
                // Years back from year to the latest year with this sign: for 2026 the rat gives
                // 6, so the year 2020 at age 7, then 2008 at age 19.
                int diff = Math.floorMod(yearBranch - sign, 12);
                JsonObject z = new JsonObject();
                z.addProperty("zodiacId", sign);
                z.addProperty("zodiacName", ANIMALS_EN[sign]);
                z.addProperty("zodiacChineseName", ANIMALS[sign]);
                z.addProperty("isThisYearZodiac", sign == thisYearSign);
                for (int k = 0; k < 6; k++) {
                    // Six birth years, twelve apart, each with its age counting the birth year as
                    // one.
                    z.addProperty("year" + (k + 1), String.valueOf(year - diff - 12 * k));
                    z.addProperty("age" + (k + 1), String.valueOf(diff + 1 + 12 * k));
                }
                signs.add(z);
            }
            JsonObject m = new JsonObject();
            m.addProperty("year", year);
            m.addProperty("month", month);
            m.add("chineseZodiacs", signs);
            months.add(m);
        }
        return months;
    }
}
