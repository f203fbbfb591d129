package com.velrobex.almanac.base.model.yunolunar;

/** The clash (chong) and sha of a day or hour: its branch, the zodiac it clashes with, the two lucky zodiacs and the sha direction. */
public class ZodiacChongSha {
    private final int zhiIndex;
    private final int chongZodiac;
    private final int luckyZodiac1;
    private final int luckyZodiac2;
    private final int shaDirection;

    public ZodiacChongSha(int zhiIndex, int chongZodiac, int luckyZodiac1, int luckyZodiac2, int shaDirection) {
        this.zhiIndex = zhiIndex;
        this.chongZodiac = chongZodiac;
        this.luckyZodiac1 = luckyZodiac1;
        this.luckyZodiac2 = luckyZodiac2;
        this.shaDirection = shaDirection;
    }

    public int getZhiIndex() { return zhiIndex; }
    public int getChongZodiac() { return chongZodiac; }
    public int getLuckyZodiac1() { return luckyZodiac1; }
    public int getLuckyZodiac2() { return luckyZodiac2; }
    public int getShaDirection() { return shaDirection; }
}
