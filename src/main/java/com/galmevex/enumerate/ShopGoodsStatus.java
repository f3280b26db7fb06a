package com.galmevex.enumerate;

/**
 * Status of a shop's goods (value = server status as text). name2 is the same status as shown
 * for group-buy goods.
 */
public enum ShopGoodsStatus {
    PUTAWAY("已上架", "进行中", "1"),
    SOLDOUT("已下架", "已下架", "2"),
    PASSING("审核中", "审核中", "0"),
    NOPASS("未通过", "未通过", "-1");


    private String mStatusName;
    private String mStatusName2;
    private String nStatusValue;

    private ShopGoodsStatus(String name, String name2, String value) {
        this.mStatusName = name;
        this.mStatusName2 = name2;
        this.nStatusValue = value;
    }

    public String getName() {
        return mStatusName;
    }

    public String getValue() {
        return nStatusValue;
    }

    public static String getName2ById(String bid) {
        for (ShopGoodsStatus status : values()) {
            if (status.getValue().equals(bid)) {
                return status.mStatusName2;
            }
        }
        return "";
    }

}
