/*
 * Holds coupon data: per-category counts in a string array and a list of coupon rows whose values,
 * dates included, remain text.
 */
package com.brisato.qdao.bean;

import java.io.Serializable;
import java.util.List;

public class MyHongbaoBean implements Serializable{
    public  String[] totalCountTypeArray;//可用，不可用，已使用，已超时
    public  List<data> data;

    /**
     * Non-static inner class, so serializing a row also carries its outer MyHongbaoBean.
     */
    public  class data implements  Serializable{
        public String couponId;
        public String rewardValue;
        public String minValue;
        public String validityBeginDate;
        public String validityEndDate;
        public String name;
        public String memo;
    }
}
