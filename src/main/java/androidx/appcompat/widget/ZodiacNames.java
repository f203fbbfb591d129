package androidx.appcompat.widget;

/** Names of the twelve zodiac signs, numbered 1 (rat) to 12 (pig). */
public class ZodiacNames {

    private static final String[] NAMES = {"Rat", "Ox", "Tiger", "Rabbit", "Dragon", "Snake", "Horse",
            "Goat", "Monkey", "Rooster", "Dog", "Pig"};
    private static final String[] CHINESE_NAMES = {"鼠", "牛", "虎", "兔", "龍", "蛇", "馬", "羊", "猴", "雞",
            "狗", "豬"};

    /** The Chinese name of sign number. */
    public static String chineseName(int number) {
        return CHINESE_NAMES[number - 1];
    }

    /** The English name of sign number. */
    public static String englishName(int number) {
        return NAMES[number - 1];
    }
}
