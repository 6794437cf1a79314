/*
 * Holds a points account with an access token, a qiandou balance, a total count and a list of
 * ledger rows. All fields are private and reached through getters and setters, unlike the
 * public-field beans around it.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class MyPeasBean {

    private String accessToken;
    /**
     * Primitive int, so an unset value reads as zero rather than null.
     */
    private int qiandou;
    private int totalCount;

    /**
     * Null until setData is called; getData returns this same list, so callers share it and can
     * modify it.
     */
    private List<DataBean> data;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getQiandou() {
        return qiandou;
    }

    public void setQiandou(int qiandou) {
        this.qiandou = qiandou;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, so rows can be created without a MyPeasBean instance and hold no
     * reference to one.
     */
    public static class DataBean {
        private int qiandouBalanceId;
        private String balanceTime;
        private String memo;
        /**
         * Stored as an int, so the value is a whole number and reads as zero until set.
         */
        private int balanceValue;

        public int getQiandouBalanceId() {
            return qiandouBalanceId;
        }

        public void setQiandouBalanceId(int qiandouBalanceId) {
            this.qiandouBalanceId = qiandouBalanceId;
        }

        public String getBalanceTime() {
            return balanceTime;
        }

        public void setBalanceTime(String balanceTime) {
            this.balanceTime = balanceTime;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public int getBalanceValue() {
            return balanceValue;
        }

        public void setBalanceValue(int balanceValue) {
            this.balanceValue = balanceValue;
        }
    }
}
