/*
 * Maps each ad kind to a fixed integer code returned by getType.
 */
package com.galmevex.enumerate;

public enum AdType {
    BANNER(1), CATEGORY(3), NEW_EVERY(4),LAUNCHER(5);
    private int mType;

    AdType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
