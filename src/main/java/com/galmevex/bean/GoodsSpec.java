/*
 * Builds, through setters only, the spec structure sent with a goods upload: two SpecInfo blocks,
 * each a name with its SpecOption list, plus the price list.
 */
package com.galmevex.bean;

import java.util.List;

/**
 * The spec_json of a goods upload: both spec names with their options, and one price per
 * combination in spec1 x spec2 order.
 */
public class GoodsSpec {

    private SpecInfo spec1_info;
    private SpecInfo spec2_info;
    /**
     * Index order is spec1 outer, spec2 inner: options red, blue by S, M give four prices, for
     * red-S, red-M, blue-S, blue-M.
     */
    private List<String> price_list;

    public void setSpec1_info(SpecInfo spec1_info) {
        this.spec1_info = spec1_info;
    }

    public void setSpec2_info(SpecInfo spec2_info) {
        this.spec2_info = spec2_info;
    }

    public void setPrice_list(List<String> price_list) {
        this.price_list = price_list;
    }

    public static class SpecInfo {

        private String spec_name;
        private List<SpecOption> spec_option;

        public void setSpec_name(String spec_name) {
            this.spec_name = spec_name;
        }

        public void setSpec_option(List<SpecOption> spec_option) {
            this.spec_option = spec_option;
        }
    }

    public static class SpecOption {

        private String id;
        private String name;
        private String img;

        public SpecOption(String id, String name, String img) {
            this.id = id;
            this.name = name;
            this.img = img;
        }

        /**
         * Turns the int id into text so both constructors store the id as a string; img stays null
         * for these options.
         */
        public SpecOption(int id, String name) {
            this.id = String.valueOf(id);
            this.name = name;
        }
    }
}
