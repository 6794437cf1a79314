/*
 * Rows carry their own index state: the helper writes pinyin and tag into each row, and
 * SuspensionDecoration reads the same tag back through getSuspensionTag.
 */
package com.brisato.qdao.helper;

/**
 * A row of an indexed list (the city picker). getTarget is the text the row is indexed by; the
 * index bar's data helper fills baseIndexPinyin (the pinyin initials of the target) and
 * baseIndexTag (the letter of the row's section). The tag is also the sticky section title.
 */
public abstract class BaseIndexPinyinBean implements ISuspensionInterface {

    /**
     * Null until the helper's convert runs on this row.
     */
    private String baseIndexPinyin;
    private String baseIndexTag;

    /**
     * The text this row is sorted and indexed by.
     */
    public abstract String getTarget();

    /**
     * False for rows whose tag is set by hand and must not be worked out from the target.
     */
    public boolean isNeedToPinyin() {
        return true;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    /**
     * Setters return this so that calls can be chained.
     */
    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexPinyinBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    /**
     * Every row asks for a section title, but only the first row of each tag gets one, because
     * SuspensionDecoration compares neighbouring rows.
     */
    @Override
    public boolean isShowSuspension() {
        return true;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }
}
