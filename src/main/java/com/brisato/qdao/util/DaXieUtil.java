/*
 * Rounds the amount to fen, splits it into yuan, jiao and fen, and writes the yuan through
 * integerToChinese. integerToChinese cuts the number into groups of four digits and hands each
 * group to sectionToChinese. Both helpers follow one rule: a run of zeros becomes a single 零,
 * written only when a nonzero digit or group follows it. DIGITS is package-visible because
 * DaXieTwoUtil writes its decimals with it.
 */
package com.brisato.qdao.util;

/**
 * Writes an amount of money in Chinese capital numerals, as shown under the amount fields of the
 * buy, deposit, withdraw and plan screens: 1234.56 gives "壹仟贰佰叁拾肆元伍角陆分", 100 gives
 * "壹佰元整". Below one yuan the text starts with a "零" that those screens cut off, so 0.5 gives
 * "零伍角".
 */
public class DaXieUtil {

    static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] SECTION_UNITS = {"", "拾", "佰", "仟"};
    private static final String[] BIG_UNITS = {"", "万", "亿", "万亿"};

    public static String numberToRMB(double money) {
        // Works in whole fen of the absolute value: 1234.56 becomes 123456 fen, which gives 1234
        // yuan, 5 jiao and 6 fen. The sign is handled separately.
        long fen = Math.round(Math.abs(money) * 100);
        StringBuilder sb = new StringBuilder();
        if (money < 0 && fen > 0) {
            sb.append("负");
        }
        if (fen == 0) {
            return sb.append("零元整").toString();
        }
        long yuan = fen / 100;
        int jiao = (int) (fen / 10 % 10);
        int cents = (int) (fen % 10);
        if (yuan > 0) {
            sb.append(integerToChinese(yuan)).append("元");
        } else {
            sb.append("零");
        }
        if (jiao == 0 && cents == 0) {
            return sb.append("整").toString();
        }
        if (jiao > 0) {
            sb.append(DIGITS[jiao]).append("角");
        } else if (yuan > 0) {
            sb.append("零");
        }
        if (cents > 0) {
            sb.append(DIGITS[cents]).append("分");
        }
        return sb.toString();
    }

    /**
     * A whole number in capitals with 拾佰仟 inside each group of four digits and 万/亿 between
     * groups, a "零" standing for each run of skipped zeros: 10010 gives "壹万零壹拾".
     */
    static String integerToChinese(long number) {
        if (number == 0) {
            return DIGITS[0];
        }
        int[] sections = new int[BIG_UNITS.length];
        int count = 0;
        // Reads at most four groups of four digits, lowest group first, one group for each entry
        // of BIG_UNITS.
        while (number > 0 && count < sections.length) {
            sections[count++] = (int) (number % 10000);
            number /= 10000;
        }
        StringBuilder sb = new StringBuilder();
        boolean zeroPending = false;
        for (int i = count - 1; i >= 0; i--) {
            int section = sections[i];
            if (section == 0) {
                // A zero group only marks a pending 零 once something has been written, and only a
                // later nonzero group uses the mark. So 10000 gives 壹万 and 100000001 gives 壹亿零壹.
                zeroPending = sb.length() > 0;
                continue;
            }
            // A group with no thousands digit also needs a 零 after a higher group: 10010 writes
            // 壹万, then 零, then 壹拾.
            if (sb.length() > 0 && (zeroPending || section < 1000)) {
                sb.append(DIGITS[0]);
            }
            sb.append(sectionToChinese(section)).append(BIG_UNITS[i]);
            zeroPending = false;
        }
        return sb.toString();
    }

    /** One group of up to four digits, e.g. 1001 gives "壹仟零壹" and 20 gives "贰拾". */
    private static String sectionToChinese(int section) {
        StringBuilder sb = new StringBuilder();
        boolean zeroPending = false;
        for (int pos = 3; pos >= 0; pos--) {
            // Takes the digit at pos, so 1001 at pos 3 gives 1. Leading zeros in the group write
            // nothing because sb is still empty.
            int digit = section / (int) Math.pow(10, pos) % 10;
            if (digit == 0) {
                // Trailing zeros set the mark, but no later digit uses it, so 20 ends as 贰拾.
                zeroPending = sb.length() > 0;
            } else {
                if (zeroPending) {
                    sb.append(DIGITS[0]);
                }
                sb.append(DIGITS[digit]).append(SECTION_UNITS[pos]);
                zeroPending = false;
            }
        }
        return sb.toString();
    }
}
