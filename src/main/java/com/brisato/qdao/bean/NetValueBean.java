/*
 * Holds one dated net-value point with unit value, accumulated value, daily growth rate and date,
 * all text set by the constructor and printed by toString.
 */
package com.brisato.qdao.bean;

public class NetValueBean {

    public String accumulatedUnitNet;//累计净值
    public String dayGrowthRate;//日增长率
    public String endDate;//净值日期 格式:yyyy-MM-dd HH:mm:ss.SS
    public String unitNet;//单位净值

    /**
     * Argument order is accumulated value, growth rate, date, then unit value; all four are
     * strings, so a swapped call compiles silently.
     */
    public NetValueBean(String accumulatedUnitNet, String dayGrowthRate,
                        String endDate, String unitNet) {
        super();
        this.accumulatedUnitNet = accumulatedUnitNet;
        this.dayGrowthRate = dayGrowthRate;
        this.endDate = endDate;
        this.unitNet = unitNet;
    }

    @Override
    public String toString() {
        return "NetValueBean [accumulatedUnitNet=" + accumulatedUnitNet
                + ", dayGrowthRate=" + dayGrowthRate + ", endDate=" + endDate
                + ", unitNet=" + unitNet + "]";
    }


}
