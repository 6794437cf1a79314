/*
 * Rounds the share count to hundredths, then writes the whole part with
 * DaXieUtil.integerToChinese, then an optional 点 followed by one or two DaXieUtil.DIGITS, and ends
 * with 份.
 */
package com.brisato.qdao.util;

/**
 * Writes a number of fund shares in Chinese capital numerals for the redeem screen, to two
 * decimals: 1234.5 gives "壹仟贰佰叁拾肆点伍份", 0.05 gives "零点零伍份", 100 gives "壹佰份".
 */
public class DaXieTwoUtil {

    public static String numberToRMB(double shares) {
        long hundredths = Math.round(Math.abs(shares) * 100);
        StringBuilder sb = new StringBuilder();
        // The sign follows the rounded value, so -0.004 becomes 0 hundredths and gives 零份 with no
        // 负.
        if (shares < 0 && hundredths > 0) {
            sb.append("负");
        }
        sb.append(DaXieUtil.integerToChinese(hundredths / 100));
        int tenth = (int) (hundredths / 10 % 10);
        int hundredth = (int) (hundredths % 10);
        // Trailing zeros are dropped, so 1234.50 gives only 点伍, but a zero tenth before a nonzero
        // hundredth is kept: 0.05 gives 点零伍.
        if (tenth != 0 || hundredth != 0) {
            sb.append("点").append(DaXieUtil.DIGITS[tenth]);
            if (hundredth != 0) {
                sb.append(DaXieUtil.DIGITS[hundredth]);
            }
        }
        return sb.append("份").toString();
    }
}
