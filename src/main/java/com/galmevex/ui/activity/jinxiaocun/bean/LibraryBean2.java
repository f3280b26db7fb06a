/*
 * Carries only the id of the stock-out order just created.
 */
package com.galmevex.ui.activity.jinxiaocun.bean;

/**
 * 出库成功后的出库单
 */
public class LibraryBean2 {
    private int order_id;

    public int getOrder_id() {
        return order_id;
    }
}
