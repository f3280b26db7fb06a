package com.galmevex.listenter;

/**
 * Asks the host to show the right-hand filter popup.
 */
public interface OnRightPopListener {
    void showRightPop();
}
