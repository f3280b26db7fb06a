package com.galmevex.bean.order;

/**
 * Number of orders with one status (an OrderStatus value, or "g0" / "u0" / "u1").
 */
public class OrderStatistical {

    private String status;
    private int num;

    public String getStatus() {
        return status;
    }

    public int getNum() {
        return num;
    }
}
