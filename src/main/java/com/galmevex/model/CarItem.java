package com.galmevex.model;

/**
 * One applicable car of a goods upload, sent as JSON; 0 means "all" for series or style.
 */
public class CarItem {

    private int carbrand_id;
    private int carseries_id;
    private int carstyle_id;

    public CarItem(int carbrand_id, int carseries_id, int carstyle_id) {
        this.carbrand_id = carbrand_id;
        this.carseries_id = carseries_id;
        this.carstyle_id = carstyle_id;
    }
}
