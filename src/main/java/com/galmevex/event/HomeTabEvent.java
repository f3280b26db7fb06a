/*
 * An event that carries one int, set once and read through getNum.
 */
package com.galmevex.event;

/**
 * 回到首页的某个 tab
 */
public class HomeTabEvent {
    private int num;

    public HomeTabEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
