package com.galmevex.enumerate;

/**
 * link_type of a banner / ad.
 */
public enum BannerLinkType {
    GOODS("1"),//link = goods id
    SHOP("2"),//link = shop id
    OTHER("3");//link = web address

    private String nStatusValue;

    private BannerLinkType(String value) {
        this.nStatusValue = value;
    }

    public String getValue() {
        return nStatusValue;
    }
}
