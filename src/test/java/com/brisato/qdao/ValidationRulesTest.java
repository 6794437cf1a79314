/*
 * Pins down where the input checks of CommonUtil switch from accept to refuse, and the exact
 * strings that the two capital-numeral formatters and the MD5 encoder return. Each test passes
 * literal values to one static call and asserts the answer. Its true and false pairs mark the
 * edges a changed rule must keep: one past the shortest and longest lengths, and one wrong or
 * misplaced character.
 */
package com.brisato.qdao;

import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.DaXieTwoUtil;
import com.brisato.qdao.util.DaXieUtil;
import com.brisato.qdao.util.MD5Encoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules in util that the login, register, bank card, buy and redeem jobs rest on: the input
 * checks of CommonUtil at their boundaries, the capital numerals shown under the amount and
 * share fields, and the MD5 form in which passwords reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidationRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void mobileNumbers() {
        // Eleven digits starting with 1: a second digit of 3 or 9 passes and 2 fails, while ten or
        // twelve digits, or a letter in the last place, fail.
        assertTrue(CommonUtil.isMobileNum("13912345678"));
        assertTrue(CommonUtil.isMobileNum("19900000000"));
        assertFalse(CommonUtil.isMobileNum("12912345678"));
        assertFalse(CommonUtil.isMobileNum("23912345678"));
        assertFalse(CommonUtil.isMobileNum("1391234567"));
        assertFalse(CommonUtil.isMobileNum("139123456789"));
        assertFalse(CommonUtil.isMobileNum("1391234567a"));
        assertFalse(CommonUtil.isMobileNum(""));
    }

    @Test
    public void idCards() {
        // Fifteen digits pass, and so do eighteen whose last may be a digit or X in either case. Y
        // fails, X anywhere but last fails, X ending the fifteen-character form fails, and lengths
        // 16, 17 and 19 fail.
        assertTrue(CommonUtil.isIDCrad("110101900307123"));
        assertTrue(CommonUtil.isIDCrad("110101199003071234"));
        assertTrue(CommonUtil.isIDCrad("11010119900307123X"));
        assertTrue(CommonUtil.isIDCrad("11010119900307123x"));
        assertFalse(CommonUtil.isIDCrad("11010119900307123Y"));
        assertFalse(CommonUtil.isIDCrad("1101011990030712X4"));
        assertFalse(CommonUtil.isIDCrad("1101011990030712"));
        assertFalse(CommonUtil.isIDCrad("11010119900307123"));
        assertFalse(CommonUtil.isIDCrad("1101011990030712345"));
        assertFalse(CommonUtil.isIDCrad("11010190030712X"));
    }

    @Test
    public void bankCards() {
        // Sixteen and nineteen digits pass, fifteen and twenty fail, and digits grouped with
        // spaces fail.
        assertTrue(CommonUtil.isBankCard("6222020200112233"));
        assertTrue(CommonUtil.isBankCard("6222020200112233445"));
        assertFalse(CommonUtil.isBankCard("622202020011223"));
        assertFalse(CommonUtil.isBankCard("62220202001122334455"));
        assertFalse(CommonUtil.isBankCard("6222 0202 0011 2233"));
    }

    @Test
    public void loginAndTradePasswords() {
        // Six characters at least, with the listed punctuation allowed, while a space or a Chinese
        // character anywhere fails; the trade password below is exactly six digits.
        assertTrue(CommonUtil.isPassword("abc123"));
        assertTrue(CommonUtil.isPassword("Ab!@#$%^&*.~/{}|()'\"?><,`+-=_[]:;"));
        assertFalse(CommonUtil.isPassword("abc12"));
        assertFalse(CommonUtil.isPassword("abc 123"));
        assertFalse(CommonUtil.isPassword("密码abc123"));

        assertTrue(CommonUtil.isTradePassword("135790"));
        assertFalse(CommonUtil.isTradePassword("13579"));
        assertFalse(CommonUtil.isTradePassword("1357900"));
        assertFalse(CommonUtil.isTradePassword("13579a"));
    }

    @Test
    public void realNames() {
        // Two to fifteen Chinese characters pass. A middle dot may join parts of a name but not
        // start or end it, and spaces or Latin letters fail.
        assertTrue(CommonUtil.isName("张三"));
        assertTrue(CommonUtil.isName("阿沛·阿旺晋美"));
        assertTrue(CommonUtil.isName("一二三四五六七八九十一二三四五"));
        assertFalse(CommonUtil.isName("一二三四五六七八九十一二三四五六"));
        assertFalse(CommonUtil.isName("张"));
        assertFalse(CommonUtil.isName("·张三"));
        assertFalse(CommonUtil.isName("张三·"));
        assertFalse(CommonUtil.isName("张 三"));
        assertFalse(CommonUtil.isName("Tom"));
    }

    @Test
    public void emails() {
        // Plus signs, dots and subdomains pass; a domain with no dot, no @, a space, or a
        // one-letter last label fails.
        assertTrue(CommonUtil.isEmail("li.ming+fund@mail.qq.com"));
        assertFalse(CommonUtil.isEmail("liming@qq"));
        assertFalse(CommonUtil.isEmail("liming.qq.com"));
        assertFalse(CommonUtil.isEmail("li ming@qq.com"));
        assertFalse(CommonUtil.isEmail("liming@qq.c"));
    }

    /** The buy, deposit and plan screens: amounts in capitals, the leading 零 cut below 1 yuan. */
    @Test
    public void amountsInCapitals() {
        // In 1001.05 the empty hundreds and tens read as a single 零 before 壹元, and the empty jiao
        // reads as 零 before 伍分.
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", DaXieUtil.numberToRMB(Double.valueOf("1234.56")));
        assertEquals("壹佰元整", DaXieUtil.numberToRMB(Double.valueOf("100")));
        // A whole amount ends in 整, but 20.4 ends at 角 with neither 零分 nor 整.
        assertEquals("贰拾元肆角", DaXieUtil.numberToRMB(Double.valueOf("20.4")));
        assertEquals("壹仟零壹元零伍分", DaXieUtil.numberToRMB(Double.valueOf("1001.05")));
        // A gap just below 万 or 亿 also reads 零, so 10010 gives 万零壹拾 and 100010000 gives 亿零壹万.
        assertEquals("壹万零壹拾元整", DaXieUtil.numberToRMB(Double.valueOf("10010")));
        assertEquals("壹拾万零伍佰元整", DaXieUtil.numberToRMB(Double.valueOf("100500")));
        assertEquals("壹亿零壹万元整", DaXieUtil.numberToRMB(Double.valueOf("100010000")));
        assertEquals("零贰角玖分", DaXieUtil.numberToRMB(Double.valueOf("0.29")));
        assertEquals("零伍分", DaXieUtil.numberToRMB(Double.valueOf("0.05")));
    }

    /** The redeem screen: shares in capitals with up to two decimals. */
    @Test
    public void sharesInCapitals() {
        // Digits after 点 are read one by one and 份 ends every result, so 100 gets no 点 and 10.01
        // keeps its zero as 点零壹.
        assertEquals("壹仟贰佰叁拾肆点伍份", DaXieTwoUtil.numberToRMB(Double.valueOf("1234.5")));
        assertEquals("壹佰份", DaXieTwoUtil.numberToRMB(Double.valueOf("100")));
        assertEquals("壹拾点零壹份", DaXieTwoUtil.numberToRMB(Double.valueOf("10.01")));
        assertEquals("零点零伍份", DaXieTwoUtil.numberToRMB(Double.valueOf("0.05")));
    }

    /** RFC 1321's test vectors, one with a leading zero digit. */
    @Test
    public void passwordHash() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Encoder.encode(""));
        // This digest starts with 0c, so each byte must print as two hex digits; dropping that
        // zero would leave 31 characters.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5Encoder.encode("a"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Encoder.encode("abc"));
        assertEquals("f96b697d7cb7938d525a2f31aaf161d0", MD5Encoder.encode("message digest"));
    }
}
