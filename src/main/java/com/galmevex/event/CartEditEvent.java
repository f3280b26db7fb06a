/*
 * An event that carries a new quantity in a public, mutable num field.
 */
package com.galmevex.event;

/**
 * 购物车某规格的数量改了
 */
public class CartEditEvent {
    public int num;

    public CartEditEvent(int num) {
        this.num = num;
    }
}
