package com.galmevex.enumerate;

/**
 * How a union order is paid: in full, or a deposit first.
 */
public enum UnionPayType {
    ALL,
    PRESELL
}
