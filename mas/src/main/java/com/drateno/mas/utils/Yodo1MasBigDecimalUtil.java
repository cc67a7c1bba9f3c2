/*
 * Turns a double into plain decimal text with no exponent and no trailing zeros.
 */
package com.drateno.mas.utils;

import java.math.BigDecimal;

public class Yodo1MasBigDecimalUtil {

    /**
     * Plain decimal form without exponent or trailing zeros, e.g. 1.0E-5 gives "0.00001" and 2.0
     * gives "2".
     */
    public static String decimalNumberToString(double number) {
        // valueOf goes through Double.toString, so 0.1 gives "0.1" and not its long binary
        // expansion.
        return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
    }
}
