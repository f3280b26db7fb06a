package com.galmevex.event;

/**
 * 界面刷新事件, told apart by flag
 */
public class UIEvent {
    public int flag;

    public UIEvent(int flag) {
        this.flag = flag;
    }
}
