package com.velrobex.almanac.base;

import java.util.TimeZone;

/** The almanac is reckoned in China Standard Time (UTC+8). */
public final class CalculationTimeZoneUtil {
    private CalculationTimeZoneUtil() {
    }

    public static TimeZone getCalculationTimeZone() {
        return TimeZone.getTimeZone("Asia/Shanghai");
    }
}
