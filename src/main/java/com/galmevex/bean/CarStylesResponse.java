/*
 * Only a namespace for CarStyleInfo, a Serializable model year entry that links its id and
 * style_name to both a brand id and a series id. The constructor sets all four fields; only id and
 * style_name have getters.
 */
package com.galmevex.bean;

import java.io.Serializable;

/**
 * Holder of the car style (model year) type.
 */
public class CarStylesResponse {

    public static class CarStyleInfo implements Serializable {

        private String id;
        private String carbrand_id;
        private String carseries_id;
        private String style_name;

        public CarStyleInfo(String id, String carbrand_id, String carseries_id, String style_name) {
            this.id = id;
            this.carbrand_id = carbrand_id;
            this.carseries_id = carseries_id;
            this.style_name = style_name;
        }

        public String getId() {
            return id;
        }

        public String getStyle_name() {
            return style_name;
        }
    }
}
