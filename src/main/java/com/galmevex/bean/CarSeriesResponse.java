/*
 * Only a namespace for CarSeriesInfo, a Serializable car series that ties its id and serie_name to
 * a brand id. The three-argument constructor sets all fields; only the id and name have getters.
 */
package com.galmevex.bean;

import java.io.Serializable;

/**
 * Holder of the car series type.
 */
public class CarSeriesResponse {

    public static class CarSeriesInfo implements Serializable {

        private String id;
        private String carbrand_id;
        private String serie_name;

        public CarSeriesInfo(String id, String carbrand_id, String serie_name) {
            this.id = id;
            this.carbrand_id = carbrand_id;
            this.serie_name = serie_name;
        }

        public String getId() {
            return id;
        }

        public String getSerie_name() {
            return serie_name;
        }
    }
}
