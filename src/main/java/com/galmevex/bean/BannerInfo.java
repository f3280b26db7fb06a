package com.galmevex.bean;

/**
 * An ad / banner. link_type is a BannerLinkType value; for goods and shop links, link is the
 * numeric id, otherwise a web address.
 */
public class BannerInfo {

    private String name;
    private String pic;
    private String link_type;
    private String link;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getLink_type() {
        return link_type;
    }

    public String getLink() {
        return link;
    }
}
