/*
 * Totals over all stock: units held, their total cost as a string, and how many goods are below
 * their warning level.
 */
package com.galmevex.ui.activity.jinxiaocun.bean;

/**
 * 库存统计
 */
public class StatisticalBean {
    private int total_stock; //总库存
    private String total_cost; //库存总成本
    private int total_warning; //低于预警库存的商品数

    public int getTotal_stock() {
        return total_stock;
    }

    public String getTotal_cost() {
        return total_cost;
    }

    public int getTotal_warning() {
        return total_warning;
    }
}
