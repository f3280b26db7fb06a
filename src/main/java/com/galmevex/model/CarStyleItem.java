/*
 * An immutable holder for one brand, series and style choice, set only by the constructor and read
 * through getters. Java serialization of it succeeds only if the three held types are Serializable
 * too.
 */
package com.galmevex.model;

import com.galmevex.bean.CarSeriesResponse;
import com.galmevex.bean.CarStylesResponse;
import com.galmevex.bean.goods.CarBrand;

import java.io.Serializable;

/**
 * A brand / series / style row of the applicable-cars list; series and style may be null.
 */
public class CarStyleItem implements Serializable {

    private CarBrand carBrandInfo;
    private CarSeriesResponse.CarSeriesInfo carSeriesInfo;
    private CarStylesResponse.CarStyleInfo carStyleInfo;

    /**
     * There are no null checks; each argument is stored as given.
     */
    public CarStyleItem(CarBrand carBrandInfo, CarSeriesResponse.CarSeriesInfo carSeriesInfo,
                        CarStylesResponse.CarStyleInfo carStyleInfo) {
        this.carBrandInfo = carBrandInfo;
        this.carSeriesInfo = carSeriesInfo;
        this.carStyleInfo = carStyleInfo;
    }

    public CarBrand getCarBrandInfo() {
        return carBrandInfo;
    }

    public CarSeriesResponse.CarSeriesInfo getCarSeriesInfo() {
        return carSeriesInfo;
    }

    public CarStylesResponse.CarStyleInfo getCarStyleInfo() {
        return carStyleInfo;
    }
}
