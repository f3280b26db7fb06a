/*
 * Holds one int, num, returned as stored by its only getter.
 */
package com.galmevex.bean.msg;

public class UnreadMessage {

    private int num;

    public int getNum() {
        return num;
    }
}
