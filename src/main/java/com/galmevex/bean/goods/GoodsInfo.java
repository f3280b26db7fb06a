/*
 * Extends SimpleGoodsInfo with the full detail of a goods item: category and brand, gallery and
 * video, content text, freight, stock and packing, selling quantities, spec names and spec info,
 * fitting cars, sale cities, collect state, shop link and shop scores. Only is_collect can be
 * changed after construction; the nested Gallery, CarstylesArr and CityInfos are Serializable rows
 * with public fields.
 */
package com.galmevex.bean.goods;

import java.util.List;

/**
 * Full goods detail. Also the common_goods_info of a UnionGoods.
 */
public class GoodsInfo extends SimpleGoodsInfo {

    private int cid;
    private String category_name;
    private int brand_id;
    private String brand_name;
    private List<Gallery> gallery;
    private String video_url;
    private String video_thumbnail;
    private String goods_content;
    private String freight;
    /**
     * stock, packet_num, min_sellnum and increase are plain ints; nothing here checks them against
     * each other.
     */
    private int stock;
    private int packet_num;
    private String packet_unit;
    private int min_sellnum;
    private int increase;
    /**
     * Read alongside spec_name1, spec_name2 and spec_info, which describe up to two spec
     * dimensions.
     */
    private int is_spec;
    private String spec_name1;
    private String spec_name2;
    private List<GoodsSpecInfo> spec_info;
    private List<CarstylesArr> carstyles_arr;
    private List<CityInfos> city_infos;
    private int is_collect;
    private int shop_id;
    private String shop_city;
    private String im_account;
    private double desc_score;
    private double logistics_score;
    private double service_score;
    private int shop_dp_count;

    public int getCid() {
        return cid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public List<Gallery> getGallery() {
        return gallery;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_thumbnail() {
        return video_thumbnail;
    }

    public String getGoods_content() {
        return goods_content;
    }

    public String getFreight() {
        return freight;
    }

    public int getStock() {
        return stock;
    }

    public int getPacket_num() {
        return packet_num;
    }

    public String getPacket_unit() {
        return packet_unit;
    }

    public int getMin_sellnum() {
        return min_sellnum;
    }

    public int getIncrease() {
        return increase;
    }

    public int getIs_spec() {
        return is_spec;
    }

    public String getSpec_name1() {
        return spec_name1;
    }

    public String getSpec_name2() {
        return spec_name2;
    }

    public List<GoodsSpecInfo> getSpec_info() {
        return spec_info;
    }

    public List<CarstylesArr> getCarstyles_arr() {
        return carstyles_arr;
    }

    public List<CityInfos> getCity_infos() {
        return city_infos;
    }

    public int getIs_collect() {
        return is_collect;
    }

    /**
     * The only setter, so a collect or uncollect result can be stored on the held detail.
     */
    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_city() {
        return shop_city;
    }

    public String getIm_account() {
        return im_account;
    }

    /**
     * Scores here are doubles, while EvaluateItem keeps its scores as text.
     */
    public double getDesc_score() {
        return desc_score;
    }

    public double getLogistics_score() {
        return logistics_score;
    }

    public double getService_score() {
        return service_score;
    }

    public int getShop_dp_count() {
        return shop_dp_count;
    }

    /**
     * Serializable on its own, so a gallery list can be passed without the enclosing GoodsInfo;
     * goods_img is both public and behind a getter.
     */
    public static class Gallery implements java.io.Serializable {

        public String goods_img;

        public String getGoods_img() {
            return goods_img;
        }
    }

    /**
     * A car the goods fits; series and style are empty for "all series" / "all years".
     */
    public static class CarstylesArr implements java.io.Serializable {

        /**
         * Public fields without getters; ids are ints and names are text, so checks for "all
         * series" or "all years" go on the names, which are empty in that case.
         */
        public int carbrand_id;
        public String carbrand_name;
        public int carseries_id;
        public String carseries_name;
        public int carstyle_id;
        public String carstyle_name;
    }

    /**
     * A city the goods is sold in; city_id 1 means the whole country.
     */
    public static class CityInfos implements java.io.Serializable {

        /**
         * Public fields without getters; test city_id against 1 to tell the whole-country entry
         * from a single city.
         */
        public int city_id;
        public String city_name;
    }
}
