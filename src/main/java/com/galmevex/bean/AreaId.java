/*
 * Carries a single area id as text; nothing in this class sets it.
 */
package com.galmevex.bean;

public class AreaId {

    private String area_id;

    public String getArea_id() {
        return area_id;
    }
}
