package com.velrobex.almanac.base.model.yunolunar;

/** The five-element (wuxing) reading of a stem-branch pair: the stem's and the branch's element and the pair's sexagenary index. */
public class FiveElements {
    private final int ganElement;
    private final int zhiElement;
    private final int ganZhiIndex;

    public FiveElements(int ganElement, int zhiElement, int ganZhiIndex) {
        this.ganElement = ganElement;
        this.zhiElement = zhiElement;
        this.ganZhiIndex = ganZhiIndex;
    }

    public int getGanElement() { return ganElement; }
    public int getZhiElement() { return zhiElement; }
    public int getGanZhiIndex() { return ganZhiIndex; }
}
