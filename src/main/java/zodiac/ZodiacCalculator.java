package zodiac;

import astrology.namoeumsaengOld;

/** Maps an earthly branch to its zodiac sign, 0 (rat) to 11 (pig). */
public class ZodiacCalculator {

    public static int toIndex(String branch) {
        return namoeumsaengOld.BRANCHES.indexOf(branch);
    }
}
