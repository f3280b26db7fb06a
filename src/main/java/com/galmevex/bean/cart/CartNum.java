/*
 * Carries one int, num, read through its only getter.
 */
package com.galmevex.bean.cart;

public class CartNum {

    private int num;

    public int getNum() {
        return num;
    }
}
