package com.galmevex.bean.order;

/**
 * What addOrder answers: the new order and what is due now.
 */
public class OrderCreated {
    private String order_sn;
    private String price;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPrice() {
        return price;
    }
}
