/*
 * Looks up almanac names by index and language, and builds clash and direction lines from them.
 * Each name lookup is handed to one of several TextTable instances held in static fields, passing
 * the context, index and language through unchanged. Zodiac pictures come from a fixed drawable
 * array behind an explicit bounds check. The clash text picks an English or a Chinese form, and
 * the three hourly builders join one line per entry.
 */
package almanac;

import android.content.Context;

import com.velrobex.almanac.base.model.yunolunar.GodDirection;
import com.velrobex.almanac.base.model.yunolunar.ZodiacChongSha;
import com.velrobex.thailandcalendar.chinese.R;

import java.util.List;

import texts.TextTable;

/** Almanac names by index (stem-branch pairs, stems, elements, nayin, clashes, directions); an index out of range throws. */
public final class IndexOverflowThrower {
    /**
     * Ordered from rat to pig, so index 0 is rat and 11 is pig; getZodiacImageRes depends on this
     * order.
     */
    private static final int[] ZODIAC_IMAGES = {
            R.drawable.zodiac_rat, R.drawable.zodiac_ox, R.drawable.zodiac_tiger, R.drawable.zodiac_rabbit,
            R.drawable.zodiac_dragon, R.drawable.zodiac_snake, R.drawable.zodiac_horse, R.drawable.zodiac_goat,
            R.drawable.zodiac_monkey, R.drawable.zodiac_rooster, R.drawable.zodiac_dog, R.drawable.zodiac_pig
    };
    /**
     * Each table is built once, when the class loads, and is shared by every call; all name
     * lookups below go through getName on one of these tables.
     */
    private static final TextTable GAN_ZHI = new TextTable("ganzhi");
    private static final TextTable STEMS = new TextTable("stems");
    private static final TextTable ELEMENTS = new TextTable("elements");
    private static final TextTable NAYIN = new TextTable("nayin");
    private static final TextTable ZODIACS = new TextTable("zodiacs");
    private static final TextTable DIRECTIONS = new TextTable("directions");

    /**
     * The class holds only static members, so no instance is ever made.
     */
    private IndexOverflowThrower() {
    }

    /** The zodiac picture of an earthly branch / zodiac index (0 = rat). */
    public static int getZodiacImageRes(int index, Context context) {
        // A negative index or one of 12 or more throws IndexOutOfBoundsException with the message
        // "zodiac <index>", for example "zodiac 12".
        if (index < 0 || index >= ZODIAC_IMAGES.length) {
            throw new IndexOutOfBoundsException("zodiac " + index);
        }
        return ZODIAC_IMAGES[index];
    }

    public static String getGanZhiName(Context context, int index, String language) {
        return GAN_ZHI.getName(context, index, language);
    }

    public static String getGanName(Context context, int index, String language) {
        return STEMS.getName(context, index, language);
    }

    public static String getElementName(Context context, int index, String language) {
        return ELEMENTS.getName(context, index, language);
    }

    /** The nayin element of a stem-branch pair, e.g. 甲子 → 海中金. */
    public static String getGanZhiElementName(Context context, int index, String language) {
        return NAYIN.getName(context, index, language);
    }

    /** e.g. "冲马煞正南": the clashing zodiac and the sha direction. */
    public static String getChongShaText(Context context, ZodiacChongSha chongSha, String language) {
        String zodiac = ZODIACS.getName(context, chongSha.getChongZodiac(), language);
        String direction = DIRECTIONS.getName(context, chongSha.getShaDirection(), language);
        // The English form is used only when TextTable.tableLanguage maps the language to "en";
        // every other language falls through to the Chinese form.
        if ("en".equals(TextTable.tableLanguage(language))) {
            return "Clashes with " + zodiac + ", Sha " + direction;
        }
        // Only "zh", in any letter case, gets the simplified 冲; any other non-English code, such
        // as "zh-Hant", gets the traditional 沖.
        return (language.equalsIgnoreCase("zh") ? "冲" : "沖") + zodiac + "煞" + direction;
    }

    /** One "<hour>: <clash>" line per hour. */
    public static String getHourlyChongShaText(Context context, String[] hourNames, List<ZodiacChongSha> chongShas, String language) {
        StringBuilder builder = new StringBuilder();
        // The loop counts chong-sha entries, so hourNames needs at least as many items or the
        // array access throws; extra hour names are ignored.
        for (int i = 0; i < chongShas.size(); i++) {
            builder.append(hourNames[i]).append(": ").append(getChongShaText(context, chongShas.get(i), language)).append("\n");
        }
        // Trimming drops the final newline, and an empty list gives an empty string.
        return builder.toString().trim();
    }

    /** One "<hour> <clashing zodiac> <sha direction>" line per hour. */
    public static String getHourlyChongShaDetails(Context context, String[] hourNames, List<ZodiacChongSha> chongShas, String language) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chongShas.size(); i++) {
            ZodiacChongSha chongSha = chongShas.get(i);
            // The parts are separated by spaces with no colon, and the clash prefix and sha word
            // of getChongShaText are not added.
            builder.append(hourNames[i]).append(" ")
                    .append(ZODIACS.getName(context, chongSha.getChongZodiac(), language)).append(" ")
                    .append(DIRECTIONS.getName(context, chongSha.getShaDirection(), language)).append("\n");
        }
        return builder.toString().trim();
    }

    public static String getDirectionText(Context context, GodDirection direction, String language) {
        return DIRECTIONS.getName(context, direction.getDirection(), language);
    }

    /** One "<hour>: <direction>" line per hour. */
    public static String getHourlyDirectionText(Context context, String[] hourNames, List<GodDirection> directions, String language) {
        StringBuilder builder = new StringBuilder();
        // Works like getHourlyChongShaText, but each line holds a direction name looked up from
        // GodDirection.getDirection.
        for (int i = 0; i < directions.size(); i++) {
            builder.append(hourNames[i]).append(": ").append(getDirectionText(context, directions.get(i), language)).append("\n");
        }
        return builder.toString().trim();
    }
}
