/*
 * sortSourceDatas runs the whole pipeline: convert writes each row's initials, fillInexTag derives
 * the tag from the first initial, and the sort groups rows by tag. IndexBar also calls convert and
 * fillInexTag on their own, and both leave rows whose isNeedToPinyin is false untouched. Every
 * step returns this, so calls can be chained.
 */
package com.brisato.qdao.helper;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The IndexBar's data helper: works out the pinyin initials and the index tag of each row and
 * sorts rows by them. Initials come from the GB2312 code of each character, since GB2312's
 * first level (the common characters) is laid out in pinyin order; other characters are kept
 * as they are, and a word whose first character reads otherwise than its GB2312 place (重庆) is
 * listed in WORDS.
 */
public class IndexBarDataHelperImpl implements IIndexBarDataHelper {

    /**
     * First GB2312 code of each initial in LETTERS, and the end of the first level.
     */
    private static final int[] BOUNDS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
            52980, 53689, 54481, 55290};
    /**
     * There are 23 letters for 24 bounds, so BOUNDS[i + 1] always exists. I, U and V are absent
     * because no pinyin syllable starts with them.
     */
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /**
     * Words whose reading differs from the GB2312 place of their characters.
     */
    private static final String[][] WORDS = {{"重庆", "CQ"}};

    /**
     * The tag of rows whose target does not start with a letter.
     */
    public static final String OTHER_TAG = "#";

    @Override
    public IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> src) {
        for (BaseIndexPinyinBean bean : src) {
            if (bean.isNeedToPinyin()) {
                bean.setBaseIndexPinyin(toInitials(bean.getTarget()));
            }
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> src) {
        for (BaseIndexPinyinBean bean : src) {
            if (bean.isNeedToPinyin()) {
                String pinyin = bean.getBaseIndexPinyin();
                // An empty or null pinyin becomes a space, which fails the letter test and gives
                // #.
                char first = pinyin == null || pinyin.length() == 0 ? ' ' : pinyin.charAt(0);
                // Pinyin BJ gives tag B, while pinyin that starts with a digit such as 1 gives #.
                bean.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : OTHER_TAG);
            }
        }
        return this;
    }

    /**
     * Adds each tag of src to indexList once, in the order the rows come.
     */
    @Override
    public IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> src, List<String> indexList) {
        for (BaseIndexPinyinBean bean : src) {
            String tag = bean.getBaseIndexTag();
            if (tag != null && !indexList.contains(tag)) {
                indexList.add(tag);
            }
        }
        return this;
    }

    /**
     * Fills pinyin and tags, then sorts by tag (letters first, "#" last) and by pinyin within a tag.
     */
    @Override
    public IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> sortSourceDatas) {
        convert(sortSourceDatas);
        fillInexTag(sortSourceDatas);
        Collections.sort(sortSourceDatas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                boolean aOther = OTHER_TAG.equals(a.getBaseIndexTag());
                boolean bOther = OTHER_TAG.equals(b.getBaseIndexTag());
                if (aOther != bOther) {
                    // Rows tagged # sort after all others, whatever their pinyin.
                    return aOther ? 1 : -1;
                }
                // For converted rows the tag is the pinyin's first letter, so comparing pinyin
                // also orders the letter tags. A null pinyin compares as the text null.
                // Collections.sort is stable, so rows with equal pinyin keep their input order.
                return String.valueOf(a.getBaseIndexPinyin()).compareTo(String.valueOf(b.getBaseIndexPinyin()));
            }
        });
        return this;
    }

    /**
     * The upper-case pinyin initials of text, e.g. "北京" gives "BJ".
     */
    static String toInitials(String text) {
        if (text == null) {
            return "";
        }
        for (String[] word : WORDS) {
            // Matched only at the start of the text: 重庆市 gives CQ plus the initials of the rest,
            // found by recursion.
            if (text.startsWith(word[0])) {
                return word[1] + toInitials(text.substring(word[0].length()));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // One output char per input char, so the initials are as long as the text.
            sb.append(initial(text.charAt(i)));
        }
        return sb.toString();
    }

    private static char initial(char c) {
        if (c < 128) {
            // ASCII is kept but upper-cased, so abc gives ABC.
            return Character.toUpperCase(c);
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        // Only two-byte GB2312 codes are looked up; any character not encoded as two bytes is
        // returned unchanged.
        if (bytes.length != 2) {
            return c;
        }
        // & 0xff undoes Java's signed bytes: a lead byte 0xB0 is -80, which is masked to 176, and
        // 176 << 8 is 45056 before the second byte is ORed in.
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length(); i++) {
            // The ranges are half-open: a code equal to BOUNDS[1] gives LETTERS.charAt(1), B, and
            // codes from BOUNDS[23] upward match nothing.
            if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
                return LETTERS.charAt(i);
            }
        }
        return c;
    }
}
