package com.velrobex.almanac.base.model.yunolunar;

/** Where a god (wealth, happiness, prosperity) stands on a day or hour: the god's index and its compass direction index. */
public class GodDirection {
    private final int god;
    private final int direction;

    public GodDirection(int god, int direction) {
        this.god = god;
        this.direction = direction;
    }

    public int getGod() { return god; }
    public int getDirection() { return direction; }
}
