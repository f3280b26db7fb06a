/*
 * Counts of a goods item's evaluations by tag, read-only through getters.
 */
package com.galmevex.bean.evaluate;

/**
 * Evaluation counts of a goods item, per tag.
 */
public class EvaluateStatistical {

    private int total_num;
    /**
     * These are counts, not rates: a positive rate is positive / total_num computed in double,
     * since int division of 8 by 10 gives 0; check total_num for 0 first.
     */
    private int positive;
    private int neutral;
    private int negative;
    private int desc_good;
    private int logistics_good;
    private int service_good;
    private int pic_num;

    public int getTotal_num() {
        return total_num;
    }

    public int getPositive() {
        return positive;
    }

    public int getNeutral() {
        return neutral;
    }

    public int getNegative() {
        return negative;
    }

    public int getDesc_good() {
        return desc_good;
    }

    public int getLogistics_good() {
        return logistics_good;
    }

    public int getService_good() {
        return service_good;
    }

    public int getPic_num() {
        return pic_num;
    }
}
