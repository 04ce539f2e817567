package com.mirelix.tboard.util;

import java.text.DecimalFormat;

public class NumberUtils {

    /**
     * One decimal at most, e.g. 12.5 gives "12.5", 3 gives "3" and 1.25 gives "1.2".
     */
    public static String formatNumber(float value) {
        return new DecimalFormat("0.#").format(value);
    }
}
